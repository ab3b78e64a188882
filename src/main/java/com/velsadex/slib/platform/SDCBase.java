package com.velsadex.slib.platform;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SResultCallback;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.db.SDbQuery;

import java.util.HashMap;
import java.util.List;

/**
 * Base of an app's data controller: one SQLite database described by getDbInfo, created and
 * upgraded by initDb, and queries that run at once on the calling thread with their callback posted
 * to the main looper, so the controller's caches and the screens see them in order.
 */
public abstract class SDCBase {
    private static final String TAG = "SDCBase";

    public interface ActionCallback {
        void onDone();
    }

    public interface QueryWorker {
        Object run(SDbQuery db);
    }

    public interface QueryCallback {
        void onDone(Object result, Exception err);
    }

    public static class TableEntry {
        public final String table;
        public final String columns;

        public TableEntry(String table, String columns) {
            this.table = table;
            this.columns = columns;
        }
    }

    public static class IndexEntry {
        public final String table;
        public final String name;
        public final String columns;

        public IndexEntry(String table, String name, String columns) {
            this.table = table;
            this.name = name;
            this.columns = columns;
        }
    }

    /**
     * upgradeColumns[i] and upgradeIndexes[i] are what version i + 2 adds to version i + 1.
     */
    public static class DbInfo {
        final String name;
        final int version;
        final TableEntry[] tables;
        final IndexEntry[] indexes;
        final TableEntry[][] upgradeColumns;
        final IndexEntry[][] upgradeIndexes;

        public DbInfo(String name, int version, TableEntry[] tables, IndexEntry[] indexes,
                      TableEntry[][] upgradeColumns, IndexEntry[][] upgradeIndexes) {
            this.name = name;
            this.version = version;
            this.tables = tables;
            this.indexes = indexes;
            this.upgradeColumns = upgradeColumns;
            this.upgradeIndexes = upgradeIndexes;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SQLiteOpenHelper mHelper;

    protected abstract DbInfo getDbInfo();

    /**
     * Fixes and loads the data; runs once when the database opens and again on prepareData.
     */
    protected abstract void doPrepareData(SDbQuery db);

    /**
     * How many rows doPrepareData has to fix.
     */
    protected abstract int getPrepareDataCount(SDbQuery db);

    protected void initDb(Context context) {
        final DbInfo info = getDbInfo();
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), info.name, null, info.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (TableEntry t : info.tables) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + t.table + " (" + t.columns + ")");
                }
                for (IndexEntry i : info.indexes) {
                    createIndex(db, i);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (int v = oldVersion; v < newVersion; v++) {
                    if (v - 1 < info.upgradeColumns.length) {
                        for (TableEntry t : info.upgradeColumns[v - 1]) {
                            db.execSQL("ALTER TABLE " + t.table + " ADD COLUMN " + t.columns);
                        }
                    }
                    if (v - 1 < info.upgradeIndexes.length) {
                        for (IndexEntry i : info.upgradeIndexes[v - 1]) {
                            createIndex(db, i);
                        }
                    }
                }
            }
        };
        doPrepareData(new SDbQuery(mHelper.getWritableDatabase()));
    }

    private static void createIndex(SQLiteDatabase db, IndexEntry i) {
        db.execSQL("CREATE INDEX IF NOT EXISTS " + i.name + " ON " + i.table + " (" + i.columns + ")");
    }

    /**
     * Runs worker on the database now; callback gets its result on the main looper. Without a
     * database the worker gets null.
     */
    protected void query(QueryWorker worker, QueryCallback callback) {
        Object result = null;
        Exception error = null;
        try {
            result = worker.run(mHelper == null ? null : new SDbQuery(mHelper.getWritableDatabase()));
        } catch (Exception e) {
            Log.e(TAG, "query failed", e);
            error = e;
        }
        if (callback != null) {
            final Object r = result;
            final Exception err = error;
            mMainHandler.post(() -> callback.onDone(r, err));
        }
    }

    /**
     * Fixes and reloads the data, then calls back with resultCode = the rows that needed fixing.
     */
    public void prepareData(SActivityBase activity, SResultCallback callback) {
        query(db -> {
            int count = db == null ? 0 : getPrepareDataCount(db);
            if (db != null) doPrepareData(db);
            return count;
        }, (count, err) -> {
            if (callback != null && (activity == null || !activity.isFinishing())) {
                callback.onResult(count == null ? 0 : (Integer) count, null);
            }
        });
    }

    /**
     * Copies each source column into its destination where the destination is empty.
     */
    protected void fixEpochData(SDbQuery db, String table, List<String> sources, List<String> destinations) {
        if (db == null) return;
        for (int i = 0; i < sources.size() && i < destinations.size(); i++) {
            String dst = destinations.get(i);
            db.db().execSQL("UPDATE " + table + " SET " + dst + " = " + sources.get(i)
                    + " WHERE " + dst + " IS NULL OR " + dst + " = ''");
        }
    }

    /**
     * Rows with any of the columns empty.
     */
    protected int getFixEpochDataCount(SDbQuery db, String table, List<String> columns) {
        if (db == null || columns.isEmpty()) return 0;
        StringBuilder where = new StringBuilder();
        for (String c : columns) {
            if (where.length() > 0) where.append(" OR ");
            where.append(c).append(" IS NULL OR ").append(c).append(" = ''");
        }
        return (int) android.database.DatabaseUtils.longForQuery(db.db(),
                "SELECT COUNT(*) FROM " + table + " WHERE " + where, null);
    }

    /**
     * The value, or "" when it is absent or NULL.
     */
    protected static String mapGet(HashMap<String, String> map, String key) {
        String v = map == null ? null : map.get(key);
        return v == null ? "" : v;
    }

    protected static int mapGetInt(HashMap<String, String> map, String key) {
        try {
            return Integer.parseInt(mapGet(map, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected static boolean mapGetBool(HashMap<String, String> map, String key) {
        String v = mapGet(map, key).trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    protected static int mapGetDepoch(HashMap<String, String> map, String key) {
        int d = mapGetInt(map, key);
        return STimestamp.isDepNull(d) ? STimestamp.depNull() : d;
    }
}
