// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the traffic status of a stretch of a drive step.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TMC {
    private final String mStatus;
    private final List<LatLonPoint> mPolyline;

    TMC(String status, List<LatLonPoint> polyline) {
        mStatus = status;
        mPolyline = polyline;
    }

    public String getStatus() {
        return mStatus;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
