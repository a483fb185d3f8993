// Stand-in for AMap 3D map SDK (com.amap.api.maps), not served: a marker icon (a drawable resource).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }
}
