// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a geocoding request (address text, city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String mName, mCity;

    public GeocodeQuery(String locationName, String city) {
        mName = locationName;
        mCity = city;
    }
}
