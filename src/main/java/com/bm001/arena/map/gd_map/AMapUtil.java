/*
 * Builds a new map LatLng from a search LatLonPoint, latitude first and then longitude; a null
 * point throws NullPointerException.
 */
package com.bm001.arena.map.gd_map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 搜索服务的坐标（LatLonPoint）与地图坐标（LatLng）之间的转换
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
