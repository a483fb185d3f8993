/*
 * Single-method hook through which a locating request hands back its one result object.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * 定位结果回调，定位失败时为null
 */
public interface LocationCallback {
    void executeCallback(ResponseBeanGetLocation responseBeanGetLocation);
}
