/*
 * Typed layer over the shared CacheDao. Values going in are stored as-is when they are Strings and
 * otherwise turned into JSON with fastjson, and stored text coming out is parsed back into the
 * requested class. Each call locks on either the ID string or the DataCacheKey it receives. Any
 * Throwable is swallowed, so failures show up as null results or silent no-ops, and an
 * OutOfMemoryError also triggers System.gc().
 */
package com.bm001.arena.cache.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCache {
    /**
     * Every subclass shares the one DAO instance, whose synchronized methods serialise database
     * access across all caches.
     */
    public CacheDao mCacheDao = CacheDao.instance();

    public void deleteSingleDataCache(DataCacheKey dataCacheKey, String dataCacheID) {
        try {
            if (dataCacheID == null) return;
            // The lock is the String object itself, so only callers passing the same instance wait
            // on each other; equal but distinct strings do not.
            synchronized (dataCacheID) {
                mCacheDao.deleteCache(dataCacheKey, dataCacheID);
            }
        } catch (OutOfMemoryError error) {
            System.gc();
        } catch (Throwable throwable) {

        }
    }

    public <T> T getSingleObjectDataCache(DataCacheKey dataCacheKey, Class<T> clazz) {
        return getSingleObjectDataCache(dataCacheKey, dataCacheKey.getKey(), clazz);

    }

    /**
     * Reads only the first row matched by type and ID. The DAO has already dropped expired rows,
     * so a null list and an empty list both mean a miss. Asking for String.class returns the
     * stored text unparsed.
     */
    public <T> T getSingleObjectDataCache(DataCacheKey dataCacheKey, String dataCacheId, Class<T> clazz) {
        if (dataCacheId == null) return null;
        if (clazz == null) return null;
        synchronized (dataCacheId) {
            try {
                List<String> list = mCacheDao.queryCache(dataCacheKey, dataCacheId);
                if (list == null || list.size() == 0) return null;
                String data = list.get(0);
                if (TextUtils.isEmpty(data)) return null;
                if (clazz == String.class) {
                    return (T) data;
                } else {
                    return JSON.parseObject(data, clazz);
                }
            } catch (OutOfMemoryError error) {
                System.gc();
            } catch (Throwable throwable) {

            }
            return null;
        }
    }

    /**
     * Upserts one row per type and ID. An existing row, even an expired one, is overwritten with a
     * fresh time; otherwise a new row is inserted. Values that serialise to empty text are not
     * stored.
     */
    public void addDataCache(DataCacheKey dataCacheKey, String dataCacheId, Object o) {
        if (dataCacheId == null) return;
        if (o == null) return;
        synchronized (dataCacheId) {
            try {
                String data;
                if (o instanceof String) {
                    data = (String) o;
                } else {
                    data = JSON.toJSONString(o);
                }
                if (TextUtils.isEmpty(data)) return;
                mCacheDao.updataOrAddCache(dataCacheKey, dataCacheId, data);
            } catch (OutOfMemoryError error) {
                System.gc();
            } catch (Throwable throwable) {

            }
        }
    }

    public void addDataCache(DataCacheKey dataCacheKey, Object o) {
        addDataCache(dataCacheKey, dataCacheKey.getKey(), o);
    }
    /**
     * Always inserts a new row under the key's own name, so repeated calls build up several rows
     * of one type that the limit and list readers return together.
     */
    public void onlyAddDataCache(DataCacheKey dataCacheKey,Object o){
        if (dataCacheKey == null) return;
        if (o == null) return;
        synchronized (dataCacheKey){
            try{
                String data;
                if(o instanceof String){
                    data=(String) o;
                }else {
                    data=JSON.toJSONString(o);
                }
                if(TextUtils.isEmpty(data)) return;
                mCacheDao.addCache(dataCacheKey,data);
            }catch (OutOfMemoryError error){
                System.gc();
            }catch (Throwable throwable){

            }
        }
    }
    public void removeCache(DataCacheKey dataCacheKey) {
        removeCache(dataCacheKey, dataCacheKey.getKey());
    }

    public void removeCache(DataCacheKey dataCacheKey, String dataCacheID) {
        if (dataCacheKey == null) return;
        synchronized (dataCacheKey) {
            try {
                mCacheDao.deleteCache(dataCacheKey, dataCacheID);
            } catch (OutOfMemoryError error) {
                System.gc();
            } catch (Throwable throwable) {

            }
        }
    }

/**
 * Reads every live row of the key's type, whatever its KEY column holds, and parses each into
 * calzz, skipping rows that fail to parse. The offset argument acts as a 1-based page number:
 * limite 20 with offset 3 skips 20 × 2 = 40 rows. Returns null, not an empty list, when no row
 * matches.
 */
public    List  getDataCacheByLimit(DataCacheKey dataCacheKey, Class calzz, int limite, int offset, boolean inOffset){
    List<String> strings=mCacheDao.queryCacheByLimit(dataCacheKey,null,limite,offset,inOffset);
    if(strings==null||strings.size()==0) return null;
    List list=new ArrayList(strings.size());
    for (String s:strings){
        try{
            Object o = JSON.parseObject(s, calzz);
            if (o != null) {
                list.add(o);
            }
        }catch (Exception e){

        }
    }
    return list;
}
    public <T> List<T> getDataCacheByList(DataCacheKey dataCacheKey, String dataCacheID, Class<T> list) {
        List<T> result = null;
        try {
            List<String> temp = mCacheDao.queryCache(dataCacheKey, dataCacheID);
            if (temp == null || temp.size() == 0) return result;
            result = new ArrayList<T>(temp.size());
            for (String o : temp) {
                // A stored JSON array is flattened into the result, a single object is appended,
                // and any other text is ignored. An exception midway returns what was gathered so
                // far.
                if (o.startsWith("[")) {
                    result.addAll(JSON.parseArray(o, list));
                } else if (o.startsWith("{")) {
                    result.add(JSON.parseObject(o, list));
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the raw first stored string with no parsing, or null on a miss or error.
     */
    public String getSingleDataCache(DataCacheKey dataCacheKey, String dataCacheId) {
        if (dataCacheKey == null) return null;
        synchronized (dataCacheKey) {
            String temp = null;
            try {
                List<String> list = mCacheDao.queryCache(dataCacheKey, dataCacheId);
                if (list == null || list.size() == 0) return temp;
                temp = list.get(0);
            } catch (Exception e) {

            }
            return temp;
        }
    }

    public String getSingleDataCache(DataCacheKey dataCacheKey) {
        return getSingleDataCache(dataCacheKey, dataCacheKey.getKey());
    }

}
