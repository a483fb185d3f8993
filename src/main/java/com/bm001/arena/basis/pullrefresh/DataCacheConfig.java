/*
 * Holds the settings for caching a list's data under a key: whether to read the cache, whether to
 * reload after showing cached data, whether to refresh before saving, and the entity class to
 * restore.
 */
package com.bm001.arena.basis.pullrefresh;

public class DataCacheConfig {
    /**
     * Defaults to true and is not set by the constructor.
     */
    public boolean mNeedReadCache = true;
    /**
     * 若要使用缓存用于分类区分
     */
    public String key;
    /**
     * 使用加载缓存的数据是否需要刷新一次
     */
    public boolean mLoadCacheDataNeedRefresh;

    public boolean mRefreshBeforeSaveToCache;
    /**
     * 存储的实体类
     */
    public Class clazz;

    /**
     * @param key                缓存存储的key
     * @param cacheNeedRefresh   加载缓存时是否需要加载一次正常数据
     * @param refreshBeforeCache 缓存之前是否需要重新请求一次数据
     */
    public DataCacheConfig(String key, boolean cacheNeedRefresh, boolean refreshBeforeCache, Class clazz) {
        this.key = key;
        this.mLoadCacheDataNeedRefresh = cacheNeedRefresh;
        this.mRefreshBeforeSaveToCache = refreshBeforeCache;
        this.clazz = clazz;
    }
}
