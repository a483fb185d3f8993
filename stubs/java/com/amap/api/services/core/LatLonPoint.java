// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a latitude/longitude pair.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude, mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
