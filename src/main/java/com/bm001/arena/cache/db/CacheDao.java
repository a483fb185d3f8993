/*
 * Stores and reads cache entries as rows of the cache table, addressed by a key's type number plus
 * an optional ID that falls back to the key's own name. Writes stamp each row with the current
 * time and a validity of cacheTime seconds converted to milliseconds. Reads go through
 * queryCacheByLimit, which returns only rows still inside that window. Depending on the key's
 * flags, it also hands the last expired value read to the key and deletes expired rows. Each
 * query, insert, update and delete runs inside a method synchronized on the single instance, and
 * errors are swallowed into 0, false or null.
 */
package com.bm001.arena.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import static com.bm001.arena.cache.db.CacheDBHelper.ID;
import static com.bm001.arena.cache.db.CacheDBHelper.KEY;
import static com.bm001.arena.cache.db.CacheDBHelper.TABLE_CACHE;
import static com.bm001.arena.cache.db.CacheDBHelper.TIME;
import static com.bm001.arena.cache.db.CacheDBHelper.TYPE;
import static com.bm001.arena.cache.db.CacheDBHelper.VALIDITY;
import static com.bm001.arena.cache.db.CacheDBHelper.VALUE;

public class CacheDao {
    /**
     * Created when the class loads; instance() only builds a new one if this is null.
     */
    private static CacheDao mCacheDao = new CacheDao();
    /**
     * The helper is created together with the DAO, using the context UIUtils provides at that
     * moment.
     */
    private CacheDBHelper dbHelper = new CacheDBHelper();
    /**
     * Opened lazily by getDatabase and cleared by closeDB, so the next call reopens it.
     */
    private SQLiteDatabase mDatabase;


    private CacheDao() {
    }

    public static CacheDao instance() {
        if (mCacheDao == null) {
            synchronized (CacheDao.class) {
                mCacheDao = new CacheDao();
            }
        }
        return mCacheDao;
    }

    public SQLiteDatabase getDatabase() {
        // If opening throws SQLiteException, the field stays null and null is returned. Callers
        // then fail inside their own try blocks and report 0, false or null.
        if (mDatabase == null) {
            synchronized (CacheDao.class) {
                try {
                    mDatabase = dbHelper.getWritableDatabase();
                } catch (SQLiteException e) {
                }
            }

        }
        return mDatabase;
    }
    public synchronized void closeDB(){
        if(CacheDao.instance().getDatabase()!=null){
            try {
                getDatabase().close();
                // Clearing the field lets getDatabase open a fresh connection on the next call.
                mDatabase=null;
            }catch (Exception e){
            }
        }

    }
    public int addCache(DataCacheKey dataCacheKey, String dataCache) {
        return addCache(dataCacheKey, null, dataCache);
    }

    /**
     * An empty ID stores the row under the key's own name. Example: cacheTime 60 gives a validity
     * of 60000, so the row reads as live until 60 seconds after TIME. Returns the value from
     * insert cast to int, or 0 if an exception or error is caught.
     */
    public synchronized int addCache(DataCacheKey dataCacheKey, String dataCacheID, String dataCache) {
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(KEY, TextUtils.isEmpty(dataCacheID) ? dataCacheKey.getKey() : dataCacheID);
            values.put(VALUE, dataCache);
            values.put(TYPE, dataCacheKey.getType());
            values.put(VALIDITY, dataCacheKey.getCacheTime() * 1000);
            values.put(TIME, System.currentTimeMillis());
            result = getDatabase().insert(TABLE_CACHE, null, values);
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Exception e) {

        }
        return (int) result;
    }

    public List<String> queryCache(DataCacheKey dataCacheKey) {
        return queryCache(dataCacheKey, null);
    }

    /**
     * The type is formatted into the SQL text, while the ID is bound as a ? argument; with no ID,
     * every row of the type matches. page is 1-based: limit 10 and page 3 give LIMIT 10 OFFSET 10
     * * 2, skipping 20 rows. Returns null when no row matches, and an empty list when every match
     * has expired.
     */
    public synchronized List<String> queryCacheByLimit(DataCacheKey dataCacheKey, String dataCacheID,
                                                       int limit, int page, boolean limitOut) {
        Cursor cursor = null;
        try {
            StringBuffer stringBuilder = new StringBuffer();
            StringBuffer sql = new StringBuffer("SELECT ");
            String[] selectionArgs = null;
            sql.append(ID);
            sql.append(", ").append(VALUE);
            sql.append(", ").append(TIME);
            sql.append(", ").append(VALIDITY);
            sql.append(" FROM ").append(TABLE_CACHE);
            sql.append(" WHERE ");
            if (!TextUtils.isEmpty(dataCacheID)) {
                sql.append(KEY).append(" = ? ");
                sql.append(" AND ").append(TYPE).append(" = %d");
                sql.append(" ");
                stringBuilder.append(String.format(sql.toString(), dataCacheKey.getType()));
                selectionArgs = new String[]{dataCacheID};
            } else {
                sql.append(TYPE).append(" = %d");
                stringBuilder.append(String.format(sql.toString(), dataCacheKey.getType()));
            }
            if (limitOut) {
                //limit限制
                stringBuilder.append(String.format(" LIMIT %d OFFSET %d * %d", limit, limit, page - 1));
            }
            cursor = getDatabase().rawQuery(stringBuilder.toString(), selectionArgs);
            if (cursor == null || cursor.getCount() == 0) return null;
            List<String> result = new ArrayList<String>(cursor.getCount());
            List<Integer> invalidCache = new ArrayList<Integer>(5);
            long nowTime = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                // entry still within its validity period
                if (nowTime - cursor.getLong(2) < cursor.getLong(3)) {
                    result.add(cursor.getString(1));
                } else {
                    if (dataCacheKey.isUsedInvalidData()) {
                        // With several expired rows, the key ends up holding the last one read,
                        // and the caller's key object is changed in place.
                        dataCacheKey.setInvalidData(cursor.getString(1));
                    }
                    if (dataCacheKey.isDeleteInvalidData()) {
                        invalidCache.add(cursor.getInt(0));
                    }
                }
            }
            // Expired rows are deleted by id, one at a time, only after the cursor has been read
            // to the end.
            if (invalidCache.size() != 0) {
                for (Integer integer : invalidCache) {
                    deleteCache(integer);
                }
            }
            return result;
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return null;
    }

    public List<String> queryCache(DataCacheKey dataCacheKey, String dataCacheID) {

        // limitOut is false, so limit 0 and page 0 are not used and every live row matches.
        return queryCacheByLimit(dataCacheKey, dataCacheID, 0, 0, false);
    }

    public synchronized int deleteCache(DataCacheKey dataCacheKey, String dataCacheID) {
        if (dataCacheKey == null) return 0;
        long result = 0;
        try {
            StringBuilder builder = new StringBuilder();
            // Both type and KEY must match, so rows with other IDs under the same type remain.
            builder.append(TYPE).append(" = ? AND ").append(KEY).append(" = ? ");
            String[] selectionArgs = new String[]{String.valueOf(dataCacheKey.getType()), dataCacheID};
            result = getDatabase().delete(TABLE_CACHE, builder.toString(), selectionArgs);
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Exception e) {

        }
        return (int) result;
    }

    public synchronized int deleteCache(DataCacheKey dataCacheKey) {
        // Deletes the row stored under the key's own name.
        return deleteCache(dataCacheKey, dataCacheKey.getKey());
    }

    public synchronized int deleteCache(int id) {
        // Row ids start at 1, so 0 returns 0 without touching the database.
        if (id == 0) return 0;
        long result = 0;
        try {
            String[] selectionArgs = new String[]{String.valueOf(id)};
            result = getDatabase().delete(TABLE_CACHE, "_id = ? ", selectionArgs);
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Exception e) {

        }
        return (int) result;
    }

    public boolean queryExistsCache(DataCacheKey dataCacheKey) {
        return queryExistsCache(dataCacheKey, null);
    }

    /**
     * Counts rows regardless of age, so an expired row still gives true; with no ID, any row of
     * the type counts.
     */
    public synchronized boolean queryExistsCache(DataCacheKey dataCacheKey, String dataCacheID) {
        boolean resultCode = false;
        Cursor cursor = null;
        try {
            StringBuffer stringBuilder = new StringBuffer();
            StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ");
            String[] selectionArgs = null;
            sql.append(TABLE_CACHE);
            sql.append(" WHERE ");
            if (!TextUtils.isEmpty(dataCacheID)) {
                sql.append(KEY).append(" = ? ");
                sql.append(" AND ").append(TYPE).append(" = %d");
                stringBuilder.append(String.format(sql.toString(), dataCacheKey.getType()));
                selectionArgs = new String[]{dataCacheID};
            } else {
                sql.append(TYPE).append(" = %d");
                stringBuilder.append(String.format(sql.toString(), dataCacheKey.getType()));
            }
            cursor = getDatabase().rawQuery(stringBuilder.toString(), selectionArgs);
            if (cursor == null) return resultCode;
            if (cursor.getCount() == 0) return resultCode;
            if (cursor.moveToNext()) {
                resultCode = cursor.getInt(0) >= 1 ? true : false;
            }
            return resultCode;
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    public int updataOrAddCache(DataCacheKey dataCacheKey, String dataCache) {
        return updataOrAddCache(dataCacheKey, null, dataCache);
    }

    /**
     * The existence check and the insert or update that follows run under one lock on the
     * instance, so no other DAO call can run between them. Empty data is refused with 0.
     */
    public synchronized int updataOrAddCache(DataCacheKey dataCacheKey, String dataCacheID, String dataCache) {
        if (TextUtils.isEmpty(dataCache)) return 0;
        if (!queryExistsCache(dataCacheKey, dataCacheID)) {
            return addCache(dataCacheKey, dataCacheID, dataCache);
        } else {
            return updataCache(dataCacheKey, dataCacheID, dataCache);
        }
    }

    /**
     * Goes through updataOrAddCache, so it inserts a row when none of the type exists.
     */
    public int updataCache(DataCacheKey dataCacheKey, String dataCache) {
        return updataOrAddCache(dataCacheKey, null, dataCache);
    }

    /**
     * Refreshes TIME and VALIDITY along with VALUE, which restarts the window of an expired row.
     * Returns the number of rows updated.
     */
    public synchronized int updataCache(DataCacheKey dataCacheKey, String dataCacheID, String dataCache) {
        if (TextUtils.isEmpty(dataCache)) return 0;
        long result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(VALUE, dataCache);
            values.put(VALIDITY, dataCacheKey.getCacheTime() * 1000);
            values.put(TIME, System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            builder.append(TYPE).append(" = ? AND ").append(KEY).append(" = ? ");
            String[] selectionArgs = new String[]{String.valueOf(dataCacheKey.getType()),
                    TextUtils.isEmpty(dataCacheID) ? String.valueOf(dataCacheKey.getKey())
                            : dataCacheID};
            result = getDatabase().update(TABLE_CACHE, values, builder.toString(), selectionArgs);
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Exception e) {

        }
        return (int) result;
    }
}
