// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a line drawn on the map until removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Polyline {
    private final List<Polyline> mOwner;
    private final View mView;
    final PolylineOptions mOptions;

    // Made by AMap.addPolyline; owner is the map's line list.
    public Polyline(List<Polyline> owner, View view, PolylineOptions options) {
        mOwner = owner;
        mView = view;
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return mOptions.mPoints;
    }

    public int getColor() {
        return mOptions.mColor;
    }

    public void remove() {
        mOwner.remove(this);
        mView.invalidate();
    }
}
