/*
 * Draws a walking path: each step gets a node marker at its first point when node icons are on,
 * and a line in the walking colour.
 */
package com.bm001.arena.map.gd_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线
 */
public class WalkRouteOverlay extends RouteOverlay {
    /**
     * Package-visible so that BusRouteOverlay can draw its walking legs in the same colour.
     */
    static final int COLOR_WALK = 0xFF6DB74D;
    private final WalkPath mWalkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        mWalkPath = path;
    }

    @Override
    protected void drawRoute() {
        for (WalkStep step : mWalkPath.getSteps()) {
            addNode(step.getPolyline());
            addLine(step.getPolyline(), COLOR_WALK);
        }
    }
}
