/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.apalya.android.engine.core.net.EngineHttp;
import com.apalya.android.engine.core.net.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shared helper of the engine stand-in: the local store "engine.db" and the server's
 * tab-separated text ("[TABLE]" sections, each a header line then rows).
 */
public final class Catalogue {
    private static SQLiteDatabase database;

    private Catalogue() {
    }

    /** The one engine database of the application, opened once and shared by all threads. */
    public static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath("engine.db").getPath();
        if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
            database = app.openOrCreateDatabase("engine.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Quotes a table or column name (backticks: never read as a string literal). */
    static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * Splits the text into tables: name -> lines of cells, the header line first. Lines before
     * any "[TABLE]" line belong to firstTable (ignored when it is null).
     */
    public static LinkedHashMap<String, List<String[]>> parse(String text, String firstTable) {
        LinkedHashMap<String, List<String[]>> tables = new LinkedHashMap<String, List<String[]>>();
        List<String[]> current = null;
        if (firstTable != null) {
            current = new ArrayList<String[]>();
            tables.put(firstTable, current);
        }
        for (String line : text.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                current = new ArrayList<String[]>();
                tables.put(trimmed.substring(1, trimmed.length() - 1), current);
            } else if (current != null && trimmed.length() > 0) {
                current.add(line.split("\t", -1));
            }
        }
        return tables;
    }

    /** The rows of a parsed table as maps keyed by the header; a missing cell is "". */
    public static List<HashMap<String, String>> rows(List<String[]> lines) {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        if (lines == null || lines.isEmpty()) {
            return rows;
        }
        String[] header = lines.get(0);
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i);
            HashMap<String, String> row = new HashMap<String, String>();
            for (int c = 0; c < header.length; c++) {
                row.put(header[c].trim(), c < cells.length ? cells[c] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** Recreates the table from parsed lines (all columns TEXT, an empty cell NULL); no lines drops it. */
    static void store(SQLiteDatabase db, String table, List<String[]> lines) {
        db.execSQL("DROP TABLE IF EXISTS " + quote(table));
        if (lines == null || lines.isEmpty()) {
            return;
        }
        String[] header = lines.get(0);
        StringBuilder columns = new StringBuilder();
        StringBuilder definitions = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int c = 0; c < header.length; c++) {
            String separator = c == 0 ? "" : ", ";
            columns.append(separator).append(quote(header[c].trim()));
            definitions.append(separator).append(quote(header[c].trim())).append(" TEXT");
            marks.append(separator).append('?');
        }
        db.execSQL("CREATE TABLE " + quote(table) + " (" + definitions + ")");
        String insert = "INSERT INTO " + quote(table) + " (" + columns + ") VALUES (" + marks + ")";
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i);
            Object[] values = new Object[header.length];
            for (int c = 0; c < header.length; c++) {
                values[c] = c < cells.length && cells[c].length() > 0 ? cells[c] : null;
            }
            db.execSQL(insert, values);
        }
    }

    /**
     * Blocking: GET subscriptions, recreate SUBSCRIPTION_DETAILS, and return the map
     * itemId -> purchaseDataId for the "subscribedpitemlist" cache (null when it fails).
     */
    public static HashMap loadSubscriptions(Context context) {
        HttpResult result = EngineHttp.get("subscriptions");
        if (result.statusCode != 200) {
            return null;
        }
        List<String[]> lines = parse(result.body, "SUBSCRIPTION_DETAILS").get("SUBSCRIPTION_DETAILS");
        SQLiteDatabase db = open(context);
        db.beginTransaction();
        try {
            store(db, "SUBSCRIPTION_DETAILS", lines);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        HashMap subscribed = new HashMap();
        for (HashMap<String, String> row : rows(lines)) {
            if (row.get("PITEM_REF_NAME") != null && row.get("PITEM_REF_NAME").length() > 0) {
                subscribed.put(row.get("PITEM_REF_NAME"), row.get("PURCHASEDATA_ID_NAME"));
            }
        }
        return subscribed;
    }
}
