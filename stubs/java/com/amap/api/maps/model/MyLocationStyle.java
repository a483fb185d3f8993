// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the my-location layer's mode and look. Types:
// 0 show once, 1 locate once and centre, 2 and up keep locating every interval and follow.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int mType = 4;
    private long mInterval = 1000;
    int mStrokeColor = 0xFF3385FF, mRadiusFillColor = 0x303385FF;

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public int getMyLocationType() {
        return mType;
    }

    public long getInterval() {
        return mInterval;
    }
}
