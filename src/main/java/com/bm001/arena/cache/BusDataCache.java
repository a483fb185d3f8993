/*
 * Returns the region list, reading it from the database cache first and falling back to a network
 * request. A non-empty response is written back under the same key, so later calls are served from
 * the cache.
 */
package com.bm001.arena.cache;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.cache.address.AddressDataItem;
import com.bm001.arena.network.v1.BizNetworkHelp;

import java.util.List;

/**
 * @Description: 数据缓存类
 **/
public class BusDataCache {
    // 地区数据的地址
    public static String ADDRESS_URL = "http://resource.shop.example/js/queryContry";

    // 获取地区数据
    public List<AddressDataItem> getAddressData(){
        List<AddressDataItem> list = CacheApplication.getInstance().loadDBCache("addressData", AddressDataItem.class);
        // An empty cached list counts as a miss, so an empty result is fetched again on every
        // call.
        if (list == null || list.size() == 0) {
            SimpleResponseData responseData = BizNetworkHelp.getInstance().getHttp(ADDRESS_URL, null, AddressDataItem.class);
            if(responseData != null && responseData.dataList != null){
                list = responseData.dataList;
                    // 缓存
                CacheApplication.getInstance().refreshDBCache("addressData", list);
            }
        }
        // This can be null, or the empty cached list, when the request fails or returns no
        // dataList.
        return list;
    }
}
