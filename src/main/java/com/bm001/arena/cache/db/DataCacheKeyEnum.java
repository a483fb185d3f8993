/*
 * Lists the named cache kinds with their settings and turns each into a DataCacheKey the DAO can
 * use.
 */
package com.bm001.arena.cache.db;

/**
 * @description: 所有缓存的key
 */
public enum DataCacheKeyEnum {

    /**
     * Type 1 under key default_cache. 31536000 seconds becomes a validity of 31536000000 ms.
     * Expired values are not handed back, but they are deleted when read.
     */
    default_cache(1, "default_cache", 31536000L, null, false, true);
    private int type;
    private String key;
    private long cacheTime;
    private Object invalidData;
    private boolean usedInvalidData;
    private boolean deleteInvalidData;

    DataCacheKeyEnum(int type, String key, long cacheTime, Object invalidData, boolean usedInvalidData, boolean deleteInvalidData) {
        this.type = type;
        this.key = key;
        this.cacheTime = cacheTime;
        this.invalidData = invalidData;
        this.usedInvalidData = usedInvalidData;
        this.deleteInvalidData = deleteInvalidData;
    }
    public static DataCacheKey convertKey(DataCacheKeyEnum cacheKeyEnum) {
        // Builds a fresh key on every call, copying the current invalid data. Values the DAO
        // writes into one converted key therefore stay invisible to the constant and to other
        // converted keys.
        return new DataCacheKey(
                cacheKeyEnum.getType(),
                cacheKeyEnum.getKey(),
                cacheKeyEnum.getCacheTime(),
                cacheKeyEnum.getInvalidData(),
                cacheKeyEnum.isUsedInvalidData(),
                cacheKeyEnum.isDeleteInvalidData());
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
