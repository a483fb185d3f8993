/*
 * Describes one kind of cache entry for the DAO: the type number and default key that address
 * rows, the lifetime in seconds, and flags deciding what reads do with expired rows.
 */
package com.bm001.arena.cache.db;

public class DataCacheKey {
    private int type;
    private String key;
    private long cacheTime;
    /**
     * The only field with a setter: queryCacheByLimit writes an expired row's value here when
     * usedInvalidData is set, so a shared instance keeps the last such value.
     */
    private Object invalidData;
    private boolean usedInvalidData;
    private boolean deleteInvalidData;

    public DataCacheKey(int type, String key, long cacheTime, Object invalidData, boolean usedInvalidData, boolean deleteInvalidData) {
        this.type = type;
        this.key = key;
        this.cacheTime = cacheTime;
        this.invalidData = invalidData;
        this.usedInvalidData = usedInvalidData;
        this.deleteInvalidData = deleteInvalidData;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public Object getInvalidData() {
        return invalidData;
    }

    public boolean isUsedInvalidData() {
        return usedInvalidData;
    }

    public void setInvalidData(Object invalidData) {
        this.invalidData = invalidData;
    }


    public boolean isDeleteInvalidData() {
        return deleteInvalidData;
    }
}
