// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a camera change; null target or NaN values keep
// the current ones; a bounds change centres the box and zooms so it fits the view less the padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom, mTilt, mBearing;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        mTarget = target;
        mZoom = zoom;
        mTilt = tilt;
        mBearing = bearing;
        mBounds = null;
        mPadding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        mTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        mZoom = Float.NaN;
        mTilt = Float.NaN;
        mBearing = Float.NaN;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition c, int width, int height) {
        float zoom = mZoom;
        if (mBounds != null && width > 2 * mPadding && height > 2 * mPadding) {
            double dx = (mBounds.northeast.longitude - mBounds.southwest.longitude) / 360;
            double dy = mercatorY(mBounds.southwest.latitude) - mercatorY(mBounds.northeast.latitude);
            double scale = Math.min((width - 2 * mPadding) / (dx * 256), (height - 2 * mPadding) / (dy * 256));
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        return new CameraPosition(mTarget != null ? mTarget : c.target,
                Float.isNaN(zoom) ? c.zoom : Math.max(3, Math.min(20, zoom)),
                Float.isNaN(mTilt) ? c.tilt : mTilt, Float.isNaN(mBearing) ? c.bearing : mBearing);
    }

    private static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
