// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: Web Mercator conversion between map points and
// view pixels for the current camera (256-pixel world at zoom 0, camera target at the view centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double mScale, mCx, mCy;
    private final int mWidth, mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mScale = 256 * Math.pow(2, camera.zoom);
        mCx = x(camera.target.longitude);
        mCy = y(camera.target.latitude);
        mWidth = width;
        mHeight = height;
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * mScale;
    }

    private double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * mScale;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude) - mCx + mWidth / 2.0),
                (int) Math.round(y(latLng.latitude) - mCy + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = (point.x - mWidth / 2.0 + mCx) / mScale, wy = (point.y - mHeight / 2.0 + mCy) / mScale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }
}
