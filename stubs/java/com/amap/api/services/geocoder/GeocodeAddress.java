// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: one geocoded point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final LatLonPoint mPoint;

    GeocodeAddress(LatLonPoint point) {
        mPoint = point;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
