// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: one step of a drive path, its line and traffic.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> mPolyline;

    DriveStep(List<LatLonPoint> polyline) {
        mPolyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }

    // The stand-in has no traffic data: the whole step is one "畅通" (free-flowing) segment.
    public List<TMC> getTMCs() {
        return Collections.singletonList(new TMC("畅通", mPolyline));
    }
}
