// Stand-in for AMap search SDK (com.amap.api.services), not served: a geocoding answer.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> mList;

    GeocodeResult(List<GeocodeAddress> list) {
        mList = list;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mList;
    }
}
