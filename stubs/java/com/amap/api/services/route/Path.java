// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a route path, straight-line distance (m) and
// duration (s) at the mode's speed (m/s); its line is the straight segment between the two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.Arrays;
import java.util.List;

public class Path {
    private final float mDistance;
    private final long mDuration;
    final List<LatLonPoint> mLine;

    Path(RouteSearch.FromAndTo fromAndTo, double speed) {
        mDistance = LocalPlaces.distance(fromAndTo.mFrom, fromAndTo.mTo);
        mDuration = Math.round(mDistance / speed);
        mLine = Arrays.asList(fromAndTo.mFrom, fromAndTo.mTo);
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }
}
