/*
 * Base for route layers. addToMap adds the start and end markers and then calls the subclass's
 * drawRoute, which builds the path through addNode, addMarker and addLine. Every marker and line
 * added this way is recorded, so removeFromMap takes exactly those off the map. zoomToSpan frames
 * only the lines already drawn, so it belongs after addToMap.
 */
package com.bm001.arena.map.gd_map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.bm001.arena.map.R;
import com.bm001.arena.map.gd_map.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的公共部分：起终点marker、节点marker和路线折线，从地图上移除，以及把镜头缩放到整条路线
 */
public abstract class RouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLonPoint mStartPoint;
    protected final LatLonPoint mEndPoint;
    /**
     * Emptied by removeFromMap, so a second removal does nothing and a later addToMap starts from
     * an empty list.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    /**
     * Read by addNode while drawing, so it only takes effect when set before addToMap.
     */
    private boolean mNodeIconVisible = true;

    /**
     * Package-private, so only overlays in this package can extend the class.
     */
    RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = aMap;
        mStartPoint = start;
        mEndPoint = end;
    }

    /**
     * 画出路径本身：各段折线和节点
     */
    protected abstract void drawRoute();

    public void addToMap() {
        addMarker(mStartPoint, R.drawable.start);
        addMarker(mEndPoint, R.drawable.end);
        drawRoute();
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        mMarkers.clear();
        mPolylines.clear();
    }

    /**
     * 镜头移动到能完整显示起终点和路线的范围
     */
    public void zoomToSpan() {
        // Start and end are always included, so the bounds are valid even before any line has been
        // drawn.
        LatLngBounds.Builder builder = LatLngBounds.builder()
                .include(AMapUtil.convertToLatLng(mStartPoint))
                .include(AMapUtil.convertToLatLng(mEndPoint));
        for (Polyline polyline : mPolylines) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
            }
        }
        // 100 is the padding passed to newLatLngBounds around the bounds.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * 是否显示每一段路的起点（节点）marker
     */
    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    protected void addNode(List<LatLonPoint> polyline) {
        if (mNodeIconVisible && !polyline.isEmpty()) {
            addMarker(polyline.get(0), R.drawable.route_node);
        }
    }

    protected void addMarker(LatLonPoint point, int iconRes) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(point))
                .icon(BitmapDescriptorFactory.fromResource(iconRes))));
    }

    protected void addLine(List<LatLonPoint> polyline, int color) {
        // All route lines share width 16; only the colour differs by overlay and by segment.
        PolylineOptions options = new PolylineOptions().color(color).width(16);
        for (LatLonPoint point : polyline) {
            options.add(AMapUtil.convertToLatLng(point));
        }
        mPolylines.add(mAMap.addPolyline(options));
    }
}
