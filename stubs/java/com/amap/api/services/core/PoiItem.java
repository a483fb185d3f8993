// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: one place of the local place data.
package com.amap.api.services.core;

public class PoiItem {
    private final LocalPlaces.Place mPlace;

    PoiItem(LocalPlaces.Place place) {
        mPlace = place;
    }

    public String getTitle() {
        return mPlace.name;
    }

    public String getSnippet() {
        return mPlace.address;
    }

    public LatLonPoint getLatLonPoint() {
        return mPlace.point;
    }

    public String getProvinceName() {
        return mPlace.province;
    }

    public String getCityName() {
        return mPlace.city;
    }

    public String getAdName() {
        return mPlace.district;
    }
}
