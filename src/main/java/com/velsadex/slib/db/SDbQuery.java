package com.velsadex.slib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small query builder over one open database: table(...) starts a query, where(...) clauses are
 * ANDed, and get / insert / update / delete run it. Values are always bound as parameters.
 */
public class SDbQuery {
    private final SQLiteDatabase mDb;
    private String mTable;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;

    public SDbQuery(SQLiteDatabase db) {
        mDb = db;
    }

    public SQLiteDatabase db() {
        return mDb;
    }

    /**
     * Starts a new query on the table; the clauses of an earlier query are not carried over.
     */
    public SDbQuery table(String table) {
        SDbQuery q = new SDbQuery(mDb);
        q.mTable = table;
        return q;
    }

    /**
     * op is one of =, !=, <>, <, <=, >, >=, LIKE, IS, IS NOT; a null value is bound as NULL.
     */
    public SDbQuery where(String column, String op, String value) {
        if (mWhere.length() > 0) mWhere.append(" AND ");
        mWhere.append(column).append(' ').append(op);
        if (value == null) {
            mWhere.append(" NULL");
        } else {
            mWhere.append(" ?");
            mArgs.add(value);
        }
        return this;
    }

    public SDbQuery orderBy(String column, String direction) {
        mOrderBy = column + ("desc".equalsIgnoreCase(direction) ? " DESC" : " ASC");
        return this;
    }

    /**
     * Every row as column name to text value (NULL stays null).
     */
    public List<HashMap<String, String>> get() {
        List<HashMap<String, String>> out = new ArrayList<>();
        try (Cursor c = mDb.query(mTable, null, whereClause(), whereArgs(), null, null, mOrderBy)) {
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(Map<String, String> item) {
        return mDb.insert(mTable, null, values(item));
    }

    public int update(Map<String, String> item) {
        return mDb.update(mTable, values(item), whereClause(), whereArgs());
    }

    public int delete() {
        return mDb.delete(mTable, whereClause(), whereArgs());
    }

    private static ContentValues values(Map<String, String> item) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, String> e : item.entrySet()) {
            if (e.getValue() == null) cv.putNull(e.getKey());
            else cv.put(e.getKey(), e.getValue());
        }
        return cv;
    }

    private String whereClause() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    private String[] whereArgs() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
    }
}
