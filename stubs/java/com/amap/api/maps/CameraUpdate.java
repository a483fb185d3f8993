// Stand-in for AMap 3D map SDK (com.amap.api.maps), not served: a camera change; null target or NaN values keep
// the current ones.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom, mTilt, mBearing;

    CameraUpdate(LatLng target, float zoom, float tilt, float bearing) {
        mTarget = target;
        mZoom = zoom;
        mTilt = tilt;
        mBearing = bearing;
    }

    CameraPosition apply(CameraPosition c) {
        return new CameraPosition(mTarget != null ? mTarget : c.target,
                Float.isNaN(mZoom) ? c.zoom : Math.max(3, Math.min(20, mZoom)),
                Float.isNaN(mTilt) ? c.tilt : mTilt, Float.isNaN(mBearing) ? c.bearing : mBearing);
    }
}
