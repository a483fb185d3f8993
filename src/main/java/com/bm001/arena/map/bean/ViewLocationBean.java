/*
 * Read-only latitude and longitude of the point to show; a value missing from the input stays 0.
 */
package com.bm001.arena.map.bean;

/**
 * H5 arena.biz.map.view / arena.biz.map.route 的参数：要显示的坐标
 */
public class ViewLocationBean {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
