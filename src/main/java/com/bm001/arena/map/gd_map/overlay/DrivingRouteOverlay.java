/*
 * Draws a driving path step by step: each step gets a node marker, then either one line per
 * traffic segment coloured by its status or one plain line. Through points, if given, get
 * route_node markers after all lines are drawn; they go through addMarker rather than addNode, so
 * setNodeIconVisibility does not hide them.
 */
package com.bm001.arena.map.gd_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.bm001.arena.map.R;

import java.util.List;

/**
 * 驾车路线：可按路况（TMC）分段着色，途经点用节点图标标出
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private static final int COLOR_DRIVE = 0xFF3385FF;
    private final DrivePath mDrivePath;
    private final List<LatLonPoint> mThroughPoints;
    /**
     * On by default, so traffic colours are used unless this is turned off before addToMap.
     */
    private boolean mIsColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        mDrivePath = path;
        mThroughPoints = throughPoints;
    }

    /**
     * 是否用颜色展示交通拥堵情况
     */
    public void setIsColorfulline(boolean isColorfulline) {
        mIsColorfulline = isColorfulline;
    }

    @Override
    protected void drawRoute() {
        for (DriveStep step : mDrivePath.getSteps()) {
            addNode(step.getPolyline());
            List<TMC> tmcs = step.getTMCs();
            // Falls back to the step's own polyline when colouring is off or the step has no
            // traffic segments, so every step is drawn.
            if (mIsColorfulline && tmcs != null && !tmcs.isEmpty()) {
                for (TMC tmc : tmcs) {
                    addLine(tmc.getPolyline(), trafficColor(tmc.getStatus()));
                }
            } else {
                addLine(step.getPolyline(), COLOR_DRIVE);
            }
        }
        if (mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                addMarker(point, R.drawable.route_node);
            }
        }
    }

    /**
     * Clear, slow, congested and severely congested each get their own colour; any other text,
     * null included, gets the plain driving colour.
     */
    private static int trafficColor(String status) {
        if ("畅通".equals(status)) {
            return 0xFF00B050;
        } else if ("缓行".equals(status)) {
            return 0xFFFFB300;
        } else if ("拥堵".equals(status)) {
            return 0xFFE53935;
        } else if ("严重拥堵".equals(status)) {
            return 0xFF8B0000;
        }
        return COLOR_DRIVE;
    }
}
