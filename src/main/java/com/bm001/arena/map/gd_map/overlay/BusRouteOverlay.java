/*
 * Draws a bus path by going through each step's bus lines in order, giving each one a node marker
 * and a line in the bus colour. A running last point joins them with walking legs: from the start
 * to the first line, between consecutive lines, and from the final line to the end point.
 */
package com.bm001.arena.map.gd_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.Arrays;
import java.util.List;

/**
 * 公交路线：乘坐的各条线路，以及起点、换乘之间、终点的步行连接
 */
public class BusRouteOverlay extends RouteOverlay {
    private static final int COLOR_BUS = 0xFF1E90FF;
    private final BusPath mBusPath;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        mBusPath = path;
    }

    @Override
    protected void drawRoute() {
        LatLonPoint last = mStartPoint;
        for (BusStep step : mBusPath.getSteps()) {
            for (RouteBusLineItem busLine : step.getBusLines()) {
                List<LatLonPoint> polyline = busLine.getPolyline();
                // An empty line is skipped without moving last, so the next walking leg still
                // starts where the previous line ended.
                if (polyline.isEmpty()) {
                    continue;
                }
                walk(last, polyline.get(0));
                addNode(polyline);
                addLine(polyline, COLOR_BUS);
                last = polyline.get(polyline.size() - 1);
            }
        }
        walk(last, mEndPoint);
    }

    private void walk(LatLonPoint from, LatLonPoint to) {
        // Exact comparison, so an identical point draws no leg, for example when a line ends right
        // at the end point.
        if (from.getLatitude() != to.getLatitude() || from.getLongitude() != to.getLongitude()) {
            addLine(Arrays.asList(from, to), WalkRouteOverlay.COLOR_WALK);
        }
    }
}
