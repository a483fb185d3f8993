// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a geocoding answer.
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
