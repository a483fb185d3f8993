// Stand-in plumbing for the AMap SDK stand-ins (com.amap.api.*), not AMap API: the local place data
// (/amap/places.json) that search, geocoding and location answer from, the device position setting
// (system properties amap.latitude/amap.longitude/amap.city/amap.address), distances and main-thread delivery.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LocalPlaces {
    public static final class Place {
        public final String id, name, address, province, city, cityCode, district, adCode, township, type;
        public final LatLonPoint point;

        Place(JSONObject o, int index) throws JSONException {
            name = o.getString("name");
            address = o.getString("address");
            province = o.getString("province");
            city = o.getString("city");
            cityCode = o.getString("citycode");
            district = o.getString("district");
            adCode = o.getString("adcode");
            township = o.getString("township");
            type = o.getString("type");
            point = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
            id = "B0" + adCode + String.format("%03d", index);
        }

        public PoiItem poi() {
            return new PoiItem(this);
        }

        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + township + address;
        }
    }

    private static List<Place> sPlaces;

    private LocalPlaces() {
    }

    public static synchronized List<Place> all() {
        if (sPlaces == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = LocalPlaces.class.getResourceAsStream("/amap/places.json")) {
                if (in == null) {
                    throw new IllegalStateException("/amap/places.json is not on the classpath");
                }
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i), i));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read /amap/places.json", e);
            }
            sPlaces = list;
        }
        return sPlaces;
    }

    /** Great-circle distance in metres. */
    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static float distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    /** The place nearest to the point, among those in the city if any is (city null or empty: all). */
    public static Place nearest(LatLonPoint at, String city) {
        Place best = null;
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Place p : all()) {
                if ((pass == 1 || inCity(p, city)) && (best == null || distance(at, p.point) < distance(at, best.point))) {
                    best = p;
                }
            }
        }
        return best;
    }

    /** City given as name (with or without 市), citycode or adcode; empty means the whole country. */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return p.city.contains(name) || p.province.contains(name) || city.equals(p.cityCode) || city.equals(p.adCode);
    }

    /** Name or address contains the keyword; with both, also the keyword containing the name or address. */
    public static boolean matches(Place p, String keyword, boolean both) {
        return p.name.contains(keyword) || p.address.contains(keyword)
                || both && (keyword.contains(p.name) || keyword.contains(p.address));
    }

    /** The device position from the amap.* system properties (default: Tiananmen, Beijing). */
    public static AMapLocation fix(boolean needAddress) {
        double lat = Double.parseDouble(System.getProperty("amap.latitude", "39.908823"));
        double lng = Double.parseDouble(System.getProperty("amap.longitude", "116.397470"));
        if (!needAddress) {
            return new AMapLocation(lat, lng, "", "", "", "", "");
        }
        String city = System.getProperty("amap.city");
        Place near = nearest(new LatLonPoint(lat, lng), city);
        return new AMapLocation(lat, lng, near.province, city != null ? city : near.city, near.district,
                near.address.replaceAll("\\d+号$", ""), System.getProperty("amap.address", near.formatAddress()));
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
