/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Single-row configuration tables in "engine.db" (the app keeps its settings there). */
public final class DbOperator {
    private final Context context;

    public DbOperator(Context context) {
        this.context = context;
    }

    /** Stores the values in the table's one row, creating the table and columns as needed. */
    public void updateTable(String table, Map values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        SQLiteDatabase db = Catalogue.open(context);
        String name = Catalogue.quote(table);
        String[] columns = new String[values.size()];
        Object[] args = new Object[values.size()];
        StringBuilder definitions = new StringBuilder();
        int n = 0;
        for (Iterator it = values.entrySet().iterator(); it.hasNext(); n++) {
            Map.Entry entry = (Map.Entry) it.next();
            columns[n] = String.valueOf(entry.getKey());
            args[n] = entry.getValue() == null ? null : entry.getValue().toString();
            definitions.append(n == 0 ? "" : ", ").append(Catalogue.quote(columns[n])).append(" TEXT");
        }
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + definitions + ")");
            Set<String> existing = new HashSet<String>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            try {
                while (info.moveToNext()) {
                    existing.add(info.getString(1).toLowerCase());
                }
            } finally {
                info.close();
            }
            StringBuilder insertColumns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            StringBuilder assignments = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                String column = Catalogue.quote(columns[i]);
                if (!existing.contains(columns[i].toLowerCase())) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column + " TEXT");
                }
                String separator = i == 0 ? "" : ", ";
                insertColumns.append(separator).append(column);
                marks.append(separator).append('?');
                assignments.append(separator).append(column).append(" = ?");
            }
            Cursor count = db.rawQuery("SELECT COUNT(*) FROM " + name, null);
            boolean empty;
            try {
                empty = !count.moveToFirst() || count.getLong(0) == 0L;
            } finally {
                count.close();
            }
            if (empty) {
                db.execSQL("INSERT INTO " + name + " (" + insertColumns + ") VALUES (" + marks + ")", args);
            } else {
                db.execSQL("UPDATE " + name + " SET " + assignments, args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The column's value in the table's row; null when there is none. */
    public String getValue(String table, String column) {
        try {
            Cursor cursor = Catalogue.open(context).rawQuery(
                    "SELECT " + Catalogue.quote(column) + " FROM " + Catalogue.quote(table) + " LIMIT 1", null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            return null;
        }
    }
}
