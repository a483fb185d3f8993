// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: map maths.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalPlaces;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return LocalPlaces.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
