/*
 * Holds the process-wide caches behind one singleton. A database cache is reached through
 * BaseCache, SharedPreferences through SPCacheManager, and a two-level in-memory map is kept in
 * mCacheMap. There are also path helpers for files in app storage. init must run first: it stores
 * the Application, resolves the cache root and creates the SharedPreferences manager, which the SP
 * operations dereference. Database helpers turn a key or DataCacheKeyEnum into a DataCacheKey.
 * Writes and removals made on the main thread are moved to the short thread pool, and off the main
 * thread they run inline. cache() dispatches on type and mode, and only its SP and MEMORY branches
 * do any work.
 */
package com.bm001.arena.cache;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.bm001.arena.cache.db.BaseCache;
import com.bm001.arena.cache.db.DataCacheKey;
import com.bm001.arena.cache.db.DataCacheKeyEnum;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 应用的缓存管理
 **/
public class CacheApplication {
    private static CacheApplication mCacheApplication = new CacheApplication();
    /**
     * This is null until init sets it, and getCacheRootPath needs it.
     */
    public Application mApplication;
    private BaseCache mDBCache;
    private SPCacheManager mSpCacheManager;
    /**
     * This is resolved lazily and always ends with a file separator, so callers append names
     * directly.
     */
    private String mCacheRootPath;
    public static final int CACHE_SP = 1;
    public static final int CACHE_DB = 2;
    public static final int CACHE_FILE = 3;
    public static final int CACHE_MEMORY = 4;
    /**
     * Maps a map name to an inner Map of key to value. Inner maps are created on the first read or
     * write of that name.
     */
    private Map mCacheMap;
    public CacheApplication(){
        // The empty anonymous subclass means every database call uses BaseCache's own methods.
        mDBCache = new BaseCache() {};
        mCacheMap = new HashMap(5);
        // This is an asset-relative path. The field declared below has no initializer, so this
        // assignment stands.
        ASSETS_FONT_ICONFONT = "fonts/iconfont.ttf";
    }

    public static CacheApplication getInstance(){
        return mCacheApplication;
    }


    private String ASSETS_FONT_ICONFONT;

    public String getAssetsFontIconfont(){
        return ASSETS_FONT_ICONFONT;
    }

    /**
     * 获取缓存根路径
     * @return
     */
    public String getCacheRootPath(){
        // A missing path is resolved on demand, which needs init to have set mApplication
        // beforehand.
        if(TextUtils.isEmpty(mCacheRootPath)){
            initCacheRootPath(mApplication);
        }
        return mCacheRootPath;
    }

    /**
     * 获取图片缓存路径
     * @return
     */
    public String getArenaImageCache(){
        // The result is the root plus "image/", for example "<root>image/".
        return getCacheRootPath() + "image" + File.separator;
    }

    /**
     * 获取字体图标文件路径
     * @return
     */
    public String getArenaIcon(){
        // The result is the root plus "ttf", a separator and "iconfont.ttf".
        StringBuilder builder = new StringBuilder();
        builder.append(getCacheRootPath());
        builder.append("ttf");
        builder.append(File.separator);
        builder.append("iconfont" +
                ".ttf");
        return builder.toString();
    }

    /**
     * mApplication must be set before the path lookup. The name given becomes the
     * SharedPreferences file used by every SP call.
     */
    public void init(Application application, String firstReleaseSpCaheFileName) {
        mApplication = application;
        this.initCacheRootPath(application);

        this.mSpCacheManager = new SPCacheManager(firstReleaseSpCaheFileName, application);
    }

    /**
     * 初始化缓存路径
     * @param application
     */
    private void initCacheRootPath(Application application){
        // The app-specific external "download" folder is preferred when storage is mounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File down = application.getExternalFilesDir("download");
            if (down != null) {
                mCacheRootPath = down.getPath() + File.separator;
            }
        }
        // getExternalFilesDir can return null, and storage may be unmounted. Either case falls
        // back to the internal files dir plus "download/".
        if(TextUtils.isEmpty(mCacheRootPath)){
            mCacheRootPath = application.getFilesDir().getPath() + File.separator + "download" + File.separator;
        }
    }

    /**
     * 读取数据库的数据
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> List<T> loadDBCache(String key, Class<T> clazz) {
        // Locking on the Class object serialises reads for the same element type. Writes through
        // refreshDBCache don't take this lock.
        synchronized (clazz) {
            // Every string-keyed call shares the default_cache settings, and only the key differs.
            DataCacheKeyEnum cacheTypeEnum = DataCacheKeyEnum.default_cache;
            DataCacheKey dataCacheTypeKey = new DataCacheKey(cacheTypeEnum.getType(), key, cacheTypeEnum.getCacheTime(),
                    cacheTypeEnum.getInvalidData(), cacheTypeEnum.isUsedInvalidData(), cacheTypeEnum.isDeleteInvalidData());
            // The key serves as both the descriptor key and the cache id.
            return this.loadDBCache(dataCacheTypeKey, dataCacheTypeKey.getKey(), clazz);
        }
    }

    /**
     * 获取数据
     *
     * @param cacheType
     * @param cacheId
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> List<T> loadDBCache(DataCacheKey cacheType, String cacheId, Class<T> clazz) {
        // BaseCache receives a fresh DataCacheKey copied field by field from the given descriptor.
        return this.mDBCache.getDataCacheByList(new DataCacheKey(cacheType.getType(), cacheType.getKey(), cacheType.getCacheTime(),
                cacheType.getInvalidData(), cacheType.isUsedInvalidData(), cacheType.isDeleteInvalidData()), cacheId, clazz);
    }

    /**
     * 获取数据
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T loadSingleDBCache(String key, Class<T> clazz) {
        // This uses the same default_cache descriptor as loadDBCache but reads one object instead
        // of a list.
        DataCacheKeyEnum cacheTypeEnum = DataCacheKeyEnum.default_cache;
        DataCacheKey dataCacheTypeKey = new DataCacheKey(cacheTypeEnum.getType(), key, cacheTypeEnum.getCacheTime(),
                cacheTypeEnum.getInvalidData(), cacheTypeEnum.isUsedInvalidData(), cacheTypeEnum.isDeleteInvalidData());
        return this.mDBCache.getSingleObjectDataCache(dataCacheTypeKey, clazz);
    }

    /**
     * 刷新标志数据的缓存
     *
     * @param key
     * @param data
     */
    public void refreshDBCache(String key, Object data) {
        // The descriptor matches the one loadDBCache builds, so data written here is read back
        // with the same key.
        DataCacheKeyEnum cacheTypeEnum = DataCacheKeyEnum.default_cache;
        DataCacheKey dataCacheTypeKey = new DataCacheKey(cacheTypeEnum.getType(), key, cacheTypeEnum.getCacheTime(),
                cacheTypeEnum.getInvalidData(), cacheTypeEnum.isUsedInvalidData(), cacheTypeEnum.isDeleteInvalidData());
        this.refreshDBCache(dataCacheTypeKey, data);
    }

    /**
     * 刷新数据缓存
     *
     * @param cacheType
     * @param data
     */
    public void refreshDBCache(final DataCacheKey cacheType, final Object data) {
        // On the main thread the write is queued and this returns at once, so a read made right
        // after may not see the data yet.
        if (UIUtils.isRunInMainThread()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    mDBCache.addDataCache(cacheType, cacheType.getKey(), data);
                }
            });
        } else {
            this.mDBCache.addDataCache(cacheType, cacheType.getKey(), data);
        }
    }

    /**
     * 添加数据缓存
     *
     * @param cacheType
     * @param data
     */
    public void addDBCache(DataCacheKeyEnum cacheType, Object data) {
        // This runs synchronously on the caller's thread, with no main-thread handoff.
        this.mDBCache.onlyAddDataCache(new DataCacheKey(cacheType.getType(), cacheType.getKey(), cacheType.getCacheTime(),
                cacheType.getInvalidData(), cacheType.isUsedInvalidData(), cacheType.isDeleteInvalidData()), data);
    }


    public void deleteDBCache(DataCacheKeyEnum cacheType) {
        // This is synchronous, and it uses the enum's own key as the id of the entry to delete.
        this.mDBCache.deleteSingleDataCache(new DataCacheKey(cacheType.getType(), cacheType.getKey(), cacheType.getCacheTime(),
                cacheType.getInvalidData(), cacheType.isUsedInvalidData(), cacheType.isDeleteInvalidData()), cacheType.getKey());
    }

    /**
     * 添加缓存
     *
     * @param type
     * @param id
     * @param data
     */
    public void addDBCache(DataCacheKeyEnum type, final String id, final Object data) {
        // Unlike refreshDBCache, the entry id is supplied separately from the enum's key, so one
        // enum can hold many ids.
        final DataCacheKey cacheType = new DataCacheKey(type.getType(), type.getKey(), type.getCacheTime(),
                type.getInvalidData(), type.isUsedInvalidData(), type.isDeleteInvalidData());
        if (UIUtils.isRunInMainThread()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    mDBCache.addDataCache(cacheType, id, data);
                }
            });
        } else {
            this.mDBCache.addDataCache(cacheType, id, data);
        }
    }

    /**
     * 删除缓存
     *
     * @param type
     * @param id
     */
    public void removewDBCache(DataCacheKeyEnum type, final String id) {
        // This removes just the entry id under the enum's descriptor, off the main thread when
        // called from it.
        final DataCacheKey cacheType = new DataCacheKey(type.getType(), type.getKey(), type.getCacheTime(),
                type.getInvalidData(), type.isUsedInvalidData(), type.isDeleteInvalidData());
        if (UIUtils.isRunInMainThread()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    mDBCache.removeCache(cacheType, id);
                }
            });
        } else {
            this.mDBCache.removeCache(cacheType, id);
        }
    }

    /**
     * 删除缓存
     *
     * @param key
     */
    public void removewDBCache(String key) {
        DataCacheKeyEnum cacheTypeEnum = DataCacheKeyEnum.default_cache;
        // This removes by descriptor alone, built from default_cache and the given key.
        DataCacheKey dataCacheTypeKey = new DataCacheKey(cacheTypeEnum.getType(), key, cacheTypeEnum.getCacheTime(),
                cacheTypeEnum.getInvalidData(), cacheTypeEnum.isUsedInvalidData(), cacheTypeEnum.isDeleteInvalidData());
        if (UIUtils.isRunInMainThread()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    mDBCache.removeCache(dataCacheTypeKey);
                }
            });
        } else {
            this.mDBCache.removeCache(dataCacheTypeKey);
        }
    }

    /**
     * 删除缓存
     *
     * @param type
     */
    public void removewDBCache(DataCacheKeyEnum type) {
        // With no id given, removal is by the whole descriptor for this enum.
        final DataCacheKey cacheType = new DataCacheKey(type.getType(), type.getKey(), type.getCacheTime(),
                type.getInvalidData(), type.isUsedInvalidData(), type.isDeleteInvalidData());
        if (UIUtils.isRunInMainThread()) {
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    mDBCache.removeCache(cacheType);
                }
            });
        } else {
            this.mDBCache.removeCache(cacheType);
        }
    }


    //----------------memory cache-----------------
    /**
     * 获取数据缓存
     * @param mapName
     * @param key
     * @return
     */
    private <T>T getCahceMapString(String mapName, String key, T defaultValue) {

        // A read creates and registers an empty inner map when the name is new. For example,
        // reading ("user","name","x") stores an empty "user" map and returns "x".
        Map map = new HashMap();
        if (mCacheMap.containsKey(mapName)) {
            map = (Map) mCacheMap.get(mapName);
        } else {
            mCacheMap.put(mapName, map);
        }

        // A key that is present but holds null returns null, not the default.
        return (T) (map.containsKey(key) == true ? map.get(key):defaultValue);
    }

    /**
     * 刷新数据缓存
     * @param mapName
     * @param key
     * @return
     */
    private <T>void putCahceMapString(String mapName, String key, T value) {

        // A missing inner map is created and registered before the put, so the value is kept.
        Map map = new HashMap();
        if (mCacheMap.containsKey(mapName)) {
            map = (Map) mCacheMap.get(mapName);
        } else {
            mCacheMap.put(mapName, map);
        }

        map.put(key, value);
    }

    /**
     * 删除数据缓存
     * @param mapName
     * @param key
     * @return
     */
    private <T>T deleteCahceMapString(String mapName, String key) {

        // Unlike reads and writes, deleting never registers a new inner map.
        Map map = new HashMap();
        if (mCacheMap.containsKey(mapName)) {
            map = (Map) mCacheMap.get(mapName);
        }
        // This returns the removed value, or null when the key was absent.
        return (T) (map != null && map.containsKey(key) == true ? map.remove(key):null);
    }

    // ========================shared preference=================================================
    public <T> void addSpCache(String key, final Class calzz, T defaultValue, boolean isAsyn) {
        // The value written is defaultValue, so ADD stores it as the new value.
        this.cache(CacheType.SP, CacheMode.ADD, null, isAsyn, calzz, key, defaultValue);
    }

    /**
     * 读取数据缓存
     * @param key
     * @return
     */
    public <T>  T readSpCache(String key, final Class calzz, T defaultValue) {
       // Reads always run synchronously. defaultValue is returned when the key is missing or, for
       // strings, empty.
       return (T) this.cache(CacheType.SP, CacheMode.READ, null, false, calzz, key, defaultValue);
    }

    /**
     * 刷新数据缓存
     * @param key
     * @return
     */
    public <T> void refreshSpCache(String key, final Class calzz, T defaultValue, boolean isAsyn) {
        this.cache(CacheType.SP, CacheMode.UPDATE, null, isAsyn, calzz, key, defaultValue);
    }

    /**
     * 删除数据缓存
     * @param key
     * @return
     */
    public void deleteSpCache(String key, boolean isAsyn) {
        // Only the key is passed, so the SP branch receives a null value.
        this.cache(CacheType.SP, CacheMode.DELETE, null, isAsyn, null, key);
    }

    public <T> T cache(CacheType cacheType, CacheMode cacheMode, CacheCallback cacheCallback, Class<T> returnType, Object... param) {
        // This overload fixes isAsyn to false, so SP writes commit synchronously.
        return cache(cacheType, cacheMode, cacheCallback, false, returnType, param);
    }

    /** 操作缓存
     * @param cacheType  缓存的类型
     * @param cacheMode  操作缓存的模式
     * @param cacheCallback 缓存的回调函数
     * @param isAsyn  是否异步操作 (同步需要堵塞线程)
     * @param returnType 操作之后的结果值的返回类型
     * @param param   需要填入的参数 SP -> 1. key  2.default value
     * @param <T>
     */
    public <T> T cache(CacheType cacheType, CacheMode cacheMode, CacheCallback cacheCallback, boolean isAsyn, Class<T> returnType, Object... param) {

        switch (cacheType) {
            case SP:
                // For SP, param[0] is the key and param[1] is the value. Any length other than two
                // leaves the value null.
                String key = (String) param[0];
                Object defaultValue = (param.length == 2 ? param[1]:null);
                switch (cacheMode) {
                    case ADD:
                        // ADD and UPDATE both overwrite through refresSpCache. This SP branch
                        // never invokes cacheCallback.
                        this.mSpCacheManager.refresSpCache(key, returnType, defaultValue, isAsyn);
                        break;
                    case DELETE:
                        this.mSpCacheManager.deleteSpCache(key, isAsyn);
                        break;
                    case READ:
                        // Only READ returns a value here, and the other SP modes end with null.
                        return (T) this.mSpCacheManager.loadSpCache(key, returnType, defaultValue);
                    case UPDATE:
                        this.mSpCacheManager.refresSpCache(key, returnType, defaultValue, isAsyn);
                        break;
                }
                break;
            case MEMORY:
                /**
                 * （1）SP缓存
                 *（2）数据库缓存
                 *（3）文件缓存
                 *（4）内存缓存
                 */

                // 出错时只回调失败，不再回调成功
                boolean success = true;
                try {
                    // For MEMORY, the params are the map name, the key and an optional third
                    // value. Fewer than two params or non-String names throw, which the catch
                    // below handles.
                    String mapName = (String) param[0];
                    String mapkey = (String) param[1];
                    Object mapValue = (param.length == 3 ? param[2]:null);
                    switch (cacheMode) {
                        case DELETE:
                            // The finally block still reports success after this return value has
                            // been computed.
                            return (T) this.deleteCahceMapString(mapName, mapkey);
                        case UPDATE:
                        case ADD:
                            // ADD and UPDATE are identical here. A missing third param stores
                            // null.
                            this.putCahceMapString(mapName, mapkey, mapValue);
                            break;
                        case READ:
                            // For READ, the third param acts as the default.
                            return (T) this.getCahceMapString(mapName, mapkey, mapValue);
                    }

                } catch (Exception ex) {
                    // success stays false so that finally doesn't also report success, and the
                    // caller gets a single false callback with the exception message.
                    success = false;
                    if (cacheCallback != null) {
                        cacheCallback.callback(false, ex.getMessage());
                    }
                    return null;
                } finally {
                    if (success && cacheCallback != null) {
                        cacheCallback.callback(true, null);
                    }
                }
                break;
        }
        // DB and FILE requests, and the non-READ SP modes, end here with null.
        return null;
    }
    /**
     * Only the MEMORY branch of cache() invokes this: once with true, or once with false and the
     * exception message.
     */
    public interface CacheCallback {
        public void callback(boolean isSuceess, String msg);
    }

    public static enum CacheType {
        SP,
        DB,
        FILE,
        MEMORY
    }

    public static enum CacheMode {
        ADD,
        READ,
        UPDATE,
        DELETE,

    }
}
