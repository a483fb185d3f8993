// Stand-in for AMap search SDK (com.amap.api.services), not served: a route path, straight-line distance (m) and
// duration (s) at the mode's speed (m/s).
package com.amap.api.services.route;

import com.amap.api.services.core.LocalPlaces;

public class Path {
    private final float mDistance;
    private final long mDuration;

    Path(RouteSearch.FromAndTo fromAndTo, double speed) {
        mDistance = LocalPlaces.distance(fromAndTo.mFrom, fromAndTo.mTo);
        mDuration = Math.round(mDistance / speed);
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }
}
