/*
 * Single-method hook through which a POI search delivers its list of matching locations.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

import java.util.List;

/**
 * POI搜索结果回调，搜索失败时为null
 */
public interface PoiSearchCallback {
    void executeCallback(List<ResponseBeanGetLocation> list);
}
