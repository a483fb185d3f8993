/*
 * Creates the SQLite database that holds every cache entry. It has one table whose rows carry a
 * type number, a key, the value text, the write time and a validity period, both in milliseconds
 * as written by the DAO.
 */
package com.bm001.arena.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bm001.arena.util.UIUtils;

public class CacheDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_CACHE = "cache";
    public static final String ID = "_id";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String VALIDITY = "validity";
    public static final String TIME = "time";
    public static final String BACK_1 = "back1";
    public static final String BACK_2 = "back2";
    public static final String BACK_3 = "back3";
    public static final String BACK_4 = "back4";
    public static final String BACK_5 = "back5";

    /**
     * The database file takes the table's name, uses the context from UIUtils and starts at schema
     * version 1.
     */
    public CacheDBHelper() {
        super(UIUtils.getContext(), TABLE_CACHE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCacheTable(db);
    }

    private void createCacheTable(SQLiteDatabase db) {
        StringBuffer SQL = new StringBuffer();
        // IF NOT EXISTS keeps the statement harmless when the table already exists. AUTOINCREMENT
        // ids start at 1, so a real row id is never 0, the value the DAO's delete by id turns
        // away.
        SQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CACHE).append("(")
                .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ")
                .append(",").append(KEY).append(" VARCHAR")
                .append(",").append(VALUE).append(" TEXT")
                .append(",").append(TYPE).append(" INTEGER")
                .append(",").append(TIME).append(" INTEGER")
                .append(",").append(VALIDITY).append(" INTEGER")
                .append(",").append(BACK_1).append(" VARCHAR")
                .append(",").append(BACK_2).append(" VARCHAR")
                .append(",").append(BACK_3).append(" VARCHAR")
                .append(",").append(BACK_4).append(" VARCHAR")
                .append(",").append(BACK_5).append(" VARCHAR")
                .append(")");
        db.execSQL(SQL.toString());

    }

    /**
     * Empty: raising the version passed to super would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
