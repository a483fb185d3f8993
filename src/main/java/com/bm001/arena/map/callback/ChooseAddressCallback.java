/*
 * Single-method hook that receives the location object chosen on the map picking page.
 */
package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * 地图选点页返回的地址
 */
public interface ChooseAddressCallback {
    void choose(ResponseBeanGetLocation responseBeanGetLocation);
}
