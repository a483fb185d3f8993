/*
 * Supplies product data to a callback from a process-wide singleton. Work runs on the long thread
 * pool, and any cached list is delivered first. The server is then queried once per process, and
 * its result is cached and delivered again. mCacheRefreshFlag is the shared in-memory state that
 * records whether the server has already answered. fullData runs on the worker thread, and show is
 * posted to the main thread after it, so a callback can see two fullData/show pairs for one call.
 */
package com.bm001.arena.cache;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 这个地方管理数据
 **/
public class BusDataCacheManager {
    private static final BusDataCacheManager mBusDataCacheManager = new BusDataCacheManager();
    /**
     * In-memory flags keyed by cache key. A true value means the server data was fetched during
     * this process, so cached data is enough.
     */
    private Map<String, Boolean> mCacheRefreshFlag = new HashMap<>(5);

    public static BusDataCacheManager getInstance() {
        return mBusDataCacheManager;
    }

    /**
     * 查询产品信息
     *
     * @param dataType
     * @param clazz
     * @param queryDataCallback
     */
    public <T> void getProductData(final int dataType, final Class<T> clazz, final QueryDataCallback queryDataCallback) {

        // All loading, including the network request, happens off the caller's thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The cache key is fixed, whatever dataType or clazz is passed, so every caller
                // shares one cached list.
                List<T> signStatus = CacheApplication.getInstance().loadDBCache("clientClueTypeJob", clazz);
                // The cached data is delivered right away only when it is non-empty and a callback
                // exists.
                if (signStatus != null && signStatus.size() != 0) {
                    if (queryDataCallback != null) {
                        queryDataCallback.fullData(dataType, signStatus);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                queryDataCallback.show();
                            }
                        });

                        // The early return is reached only after delivering the cache and only
                        // once a fetch has succeeded. Otherwise the request below still runs, to
                        // refresh stale data.
                        if(mCacheRefreshFlag.containsKey("clientClueTypeJob") && mCacheRefreshFlag.get("clientClueTypeJob")){
                            return;
                        }
                    }
                }

                Map<String, Object> params = new HashMap<>(3);
                SimpleResponseData simpleResponseData;
                // Each app variant posts to a different endpoint. Both use category 11 and one
                // page of up to 500 items, and the variant from isEhomeApp also filters on state
                // 1.
                if(ConfigConstant.isEhomeApp()){
                    params.put("cateId", 11);
                    params.put("state", 1);
                    params.put("pageNum", 0);
                    params.put("pageSize", 500);
                    simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/product/queryPageList", params, clazz);

                }else{
                    params.put("cateId", 11);
                    params.put("pageNum", 0);
                    params.put("pageSize", 500);
                    simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/auntmanage/item/list", params, clazz);
                }
                // A failed or empty response leaves any delivered cache in place and sends nothing
                // more.
                if (simpleResponseData != null && simpleResponseData.dataList != null) {
                    if (queryDataCallback != null) {
                        // The flag, delivery and cache write all sit inside the callback check.
                        // With a null callback the request runs, but nothing is flagged or stored.
                        mCacheRefreshFlag.put("clientClueTypeJob", new Boolean(true));
                        queryDataCallback.fullData(dataType, simpleResponseData.dataList);
                        CacheApplication.getInstance().refreshDBCache("clientClueTypeJob", simpleResponseData.dataList);
                        // show is queued on the main thread after fullData has already run on the
                        // worker thread.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                queryDataCallback.show();;
                            }
                        });
                    }

                }
            }
        });

    }




    /**
     * fullData receives the list on a background thread, and show is then invoked on the main
     * thread.
     */
    public interface QueryDataCallback<T> {

        /**
         * 填充数据
         *
         * @param dataType
         * @param data
         */
        void fullData(int dataType, List<T> data);

        /**
         * 显示数据
         */
        void show();

    }
}
