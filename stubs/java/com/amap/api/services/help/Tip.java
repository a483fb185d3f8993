// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces.Place;

public class Tip {
    private final Place mPlace;

    Tip(Place place) {
        mPlace = place;
    }

    public String getPoiID() {
        return mPlace.id;
    }

    public LatLonPoint getPoint() {
        return mPlace.point;
    }

    public String getDistrict() {
        return mPlace.province + (mPlace.city.equals(mPlace.province) ? "" : mPlace.city) + mPlace.district;
    }

    public String getAddress() {
        return mPlace.address;
    }

    public String getName() {
        return mPlace.name;
    }
}
