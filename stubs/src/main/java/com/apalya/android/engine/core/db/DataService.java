/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.apalya.android.engine.core.net.EngineHttp;
import com.apalya.android.engine.core.net.HttpResult;
import com.apalya.android.engine.data.model.MovieItem;
import com.apalya.android.engine.listener.FetchListener;
import com.apalya.android.engine.listener.ListResultListener;
import com.apalya.android.engine.listener.PagedResultListener;
import com.apalya.android.engine.listener.ServiceListListener;
import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.state.EngineState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's catalogue: fetches it from the server into "engine.db" and answers queries on it.
 * Async methods work on a new thread and call back on the main looper.
 */
public final class DataService {
    private final Context context;

    public DataService(Context context) {
        this.context = context;
    }

    /** Reloads the catalogue and the subscriptions; onFetched(200), or -1 on failure. */
    public void fetchAsync(final FetchListener listener) {
        new Thread(() -> {
            HashMap subscribed = null;
            try {
                HttpResult esg = EngineHttp.get("esg");
                if (esg.statusCode == 200) {
                    SQLiteDatabase db = Catalogue.open(context);
                    db.beginTransaction();
                    try {
                        for (Map.Entry<String, List<String[]>> table : Catalogue.parse(esg.body, null).entrySet()) {
                            Catalogue.store(db, table.getKey(), table.getValue());
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    subscribed = Catalogue.loadSubscriptions(context);
                }
            } catch (RuntimeException e) {
                subscribed = null;
            }
            final HashMap result = subscribed;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null) {
                    EngineState.getInstance().cache.put("subscribedpitemlist", result);
                }
                if (listener != null) {
                    listener.onFetched(result != null ? 200 : -1);
                }
            });
        }).start();
    }

    /** Rows of table (where column = value; column null = all rows) as HashMaps of fields (null = all). */
    public List query(String table, String column, String value, List fields) {
        return select(table, column, value, fields, false);
    }

    /** Like query, but rows are SubscriptionDetails with endTime parsed from END_TIME. */
    public List querySync(String table, String column, String value, List fields) {
        return select(table, column, value, fields, true);
    }

    public void queryByColumn(final String table, final String value, final String column, final List fields,
                              final ListResultListener listener) {
        new Thread(() -> {
            final List rows = query(table, column, value, fields);
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(rows));
        }).start();
    }

    /** All rows of a services table as ServiceItems. */
    public void queryAll(final String table, final List fields, final ServiceListListener listener) {
        new Thread(() -> {
            final List items = new ArrayList();
            for (Object o : query(table, null, null, fields)) {
                Map<String, String> row = (Map<String, String>) o;
                ServiceItem item = new ServiceItem();
                item.id = row.get("SERVICE_ID");
                item.name = row.get("SERVICE_NAME");
                item.type = row.get("TYPE");
                item.filterName = row.get("LANGAUGE");
                item.genre = row.get("GENRE");
                item.serviceType = number(row.get("SERVICE_TYPE_ID"));
                item.packId = row.get("PACK_ID");
                item.contentUrl = row.get("CONTENT_URL");
                item.imageUrl = row.get("IMAGE_URL");
                item.adEnabled = "1".equals(row.get("AD_ENABLED"));
                item.accessInfoRequired = row.get("ACCESS_INFO_REQUIRED");
                items.add(item);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onServicesReceived(items));
        }).start();
    }

    /** SERVICES rows of the pack, each with PACKSUBSCRIBED "1" or "0". */
    public void getPackServices(final String packId, final ListResultListener listener) {
        final Map subscribed = (Map) EngineState.getInstance().cache.get("subscribedpitemlist");
        final String flag = subscribed != null && packId != null && subscribed.containsKey(packId) ? "1" : "0";
        new Thread(() -> {
            final List rows = query("SERVICES", "PACK_ID", packId, null);
            for (Object row : rows) {
                ((Map) row).put("PACKSUBSCRIBED", flag);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(rows));
        }).start();
    }

    /** One page of movies from the server; code 200, the HTTP code, or -1 (list null on failure). */
    public void getMovies(final int page, final PagedResultListener listener) {
        new Thread(() -> {
            HttpResult result = EngineHttp.get("movies?page=" + page);
            List movies = null;
            boolean more = false;
            if (result.statusCode == 200) {
                String body = result.body;
                int end = body.indexOf('\n');
                String first = (end < 0 ? body : body.substring(0, end)).trim();
                if (first.startsWith("more=")) {
                    more = "true".equalsIgnoreCase(first.substring(5).trim());
                    body = end < 0 ? "" : body.substring(end + 1);
                }
                movies = new ArrayList();
                for (HashMap<String, String> row : Catalogue.rows(Catalogue.parse(body, "MOVIES").get("MOVIES"))) {
                    MovieItem movie = new MovieItem();
                    movie.id = row.get("ID");
                    movie.name = row.get("NAME");
                    movie.description = row.get("DESCRIPTION");
                    movie.packId = row.get("PACK_ID");
                    movie.packName = row.get("PACK_NAME");
                    movie.subscriptionType = row.get("SUBSCRIPTION_TYPE");
                    movie.termsAndConditions = row.get("TERMS");
                    movie.imageUrl = row.get("IMAGE_URL");
                    movie.contentUrl = row.get("CONTENT_URL");
                    movie.adEnabled = "1".equals(row.get("AD_ENABLED"));
                    movies.add(movie);
                }
            }
            final List list = movies;
            final boolean moreItems = more;
            final int code = result.statusCode;
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(list, moreItems, code));
        }).start();
    }

    private List select(String table, String column, String value, List fields, boolean details) {
        List rows = new ArrayList();
        StringBuilder sql = new StringBuilder("SELECT ");
        if (fields == null || fields.isEmpty()) {
            sql.append('*');
        } else {
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(Catalogue.quote(String.valueOf(fields.get(i))));
            }
        }
        sql.append(" FROM ").append(Catalogue.quote(table));
        String[] args = null;
        if (column != null) {
            sql.append(" WHERE ").append(Catalogue.quote(column)).append(" = ?");
            args = new String[] {value};
        }
        try {
            Cursor cursor = Catalogue.open(context).rawQuery(sql.toString(), args);
            try {
                while (cursor.moveToNext()) {
                    HashMap<String, String> row = details ? new SubscriptionDetail() : new HashMap<String, String>();
                    for (int c = 0; c < cursor.getColumnCount(); c++) {
                        row.put(cursor.getColumnName(c), cursor.getString(c));
                    }
                    if (details && row.get("END_TIME") != null) {
                        try {
                            ((SubscriptionDetail) row).endTime = Long.parseLong(row.get("END_TIME").trim());
                        } catch (NumberFormatException e) {
                            ((SubscriptionDetail) row).endTime = -1L;
                        }
                    }
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // A missing table (nothing fetched yet) or column gives no rows.
        }
        return rows;
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
