// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the address of a point, taken from the
// nearest place of the local data; places within the query radius are its POIs, the nearest one its building.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private final Place mPlace;
    private final String mBuilding;
    private final List<PoiItem> mPois = new ArrayList<>();

    RegeocodeAddress(LatLonPoint point, float radius) {
        mPlace = LocalPlaces.nearest(point, null);
        mBuilding = LocalPlaces.distance(point, mPlace.point) <= radius ? mPlace.name : "";
        for (Place p : LocalPlaces.all()) {
            if (LocalPlaces.distance(point, p.point) <= radius) {
                mPois.add(p.poi());
            }
        }
    }

    public String getFormatAddress() {
        return mPlace.formatAddress();
    }

    public String getProvince() {
        return mPlace.province;
    }

    public String getCity() {
        return mPlace.city;
    }

    public String getCityCode() {
        return mPlace.cityCode;
    }

    public String getDistrict() {
        return mPlace.district;
    }

    public String getAdCode() {
        return mPlace.adCode;
    }

    public String getTownship() {
        return mPlace.township;
    }

    /**
     * Fixed empty here; AMap returns the township code.
     */
    public String getTowncode() {
        return "";
    }

    /**
     * Fixed empty here; AMap returns the neighborhood name.
     */
    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return mBuilding;
    }

    public List<PoiItem> getPois() {
        return mPois;
    }
}
