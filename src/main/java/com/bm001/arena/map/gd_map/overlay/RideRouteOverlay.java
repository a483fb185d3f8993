/*
 * Draws a cycling path: for each step in order, a node marker at its first point when node icons
 * are on, and a line in the riding colour.
 */
package com.bm001.arena.map.gd_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线
 */
public class RideRouteOverlay extends RouteOverlay {
    private static final int COLOR_RIDE = 0xFFFF8C00;
    private final RidePath mRidePath;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        mRidePath = path;
    }

    @Override
    protected void drawRoute() {
        for (RideStep step : mRidePath.getSteps()) {
            addNode(step.getPolyline());
            addLine(step.getPolyline(), COLOR_RIDE);
        }
    }
}
