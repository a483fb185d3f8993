// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: geocoding and reverse geocoding over the
// local place data, answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.LocalPlaces.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener mListener;

    /**
     * The context is not used in this stub, whereas AMap's GeocodeSearch needs it to reach its
     * servers.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LocalPlaces.post(() -> {
            if (mListener != null) {
                if (query.mPoint == null) {
                    mListener.onRegeocodeSearched(null, 1201);
                } else {
                    mListener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(query.mPoint, query.mRadius)), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        LocalPlaces.post(() -> {
            if (mListener != null) {
                mListener.onGeocodeSearched(new GeocodeResult(geocode(query.mName == null ? "" : query.mName.trim(), query.mCity)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    // Places named by the text; else the centre of the district, then of the city, the text names.
    private static List<GeocodeAddress> geocode(String name, String city) {
        List<GeocodeAddress> list = new ArrayList<>();
        if (name.isEmpty()) {
            return list;
        }
        for (Place p : LocalPlaces.all()) {
            if (LocalPlaces.inCity(p, city) && LocalPlaces.matches(p, name, true)) {
                list.add(new GeocodeAddress(p.point));
            }
        }
        for (int level = 0; level < 2 && list.isEmpty(); level++) {
            double lat = 0, lng = 0;
            int n = 0;
            for (Place p : LocalPlaces.all()) {
                String area = level == 0 ? p.district : p.city;
                if (LocalPlaces.inCity(p, city) && (name.contains(area) || area.contains(name))) {
                    lat += p.point.getLatitude();
                    lng += p.point.getLongitude();
                    n++;
                }
            }
            if (n > 0) {
                list.add(new GeocodeAddress(new LatLonPoint(lat / n, lng / n)));
            }
        }
        return list;
    }
}
