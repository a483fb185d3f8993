// Stand-in for AMap search SDK (com.amap.api.services), not served: a geocoding request (address text, city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String mName, mCity;

    public GeocodeQuery(String locationName, String city) {
        mName = locationName;
        mCity = city;
    }
}
