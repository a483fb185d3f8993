/*
 * Bridges React Native calls to the AMap SDK for location, reverse geocoding and distance checks.
 * The promise-based methods answer asynchronously. reGeocodeLocation parks its promise in a field
 * until the geocoder calls onRegeocodeSearched. currentLocation builds a one-shot location client
 * on the UI queue thread, and that client's listener settles the promise. show starts
 * NaviRouteActivity with a destination coordinate, while the two distance helpers compute
 * straight-line meters synchronously and reply through a Callback. The geocoder and location
 * client are rebuilt for each request that reaches them, so the fields hold only the latest
 * request's objects.
 */
package com.bm001.arena.map.gd_map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * Implements the geocode listener so this module itself receives reverse geocoding results.
 */
public class GDMapEventEmitter extends ReactContextBaseJavaModule implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Kept so currentLocation can post its work to the React UI queue thread.
     */
    ReactApplicationContext myContext;

    public GDMapEventEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        myContext = reactContext;

    }

    public static final int CHOOSEADDRESS_REQUET_CODE = 4;
    /**
     * Static, so one slot is shared by every instance of the module; each show call overwrites it.
     */
    public static Promise addressPromise;

    @Override
    public String getName() {
        // The key under which the JavaScript side looks up this module.
        return "GDMapEventEmitter";
    }


    @ReactMethod
    public void show(ReadableMap options, Promise promise) {
        addressPromise = promise;
        int type = options.getInt("type");
        // Any type other than 1 opens the route page, and options must then carry a "coordinate"
        // map with latitude and longitude doubles.
        if (type != 1) {//打开路线规划页面
            ReadableMap location = options.getMap("coordinate");
            double latitude = location.getDouble("latitude");
            double longitude = location.getDouble("longitude");
            // The current activity serves as both the intent's context and its launcher, so a
            // foreground activity must exist.
            Intent naviRoute = new Intent(getCurrentActivity(), NaviRouteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            // The coordinates go in as top-level extras, where NaviRouteActivity reads them.
            naviRoute.putExtras(bundle);
            getCurrentActivity().startActivity(naviRoute);
        }
    }

    GeocodeSearch geocoderSearch;
    private Promise searchPromise;

    //逆地理编码(坐标转地址)
    @ReactMethod
    public void reGeocodeLocation(ReadableMap options, Promise promise) {
        double latitude = options.getDouble("latitude");
        double longitude = options.getDouble("longitude");
        // A latitude of exactly 0 is treated as bad input and rejected with "404". Longitude is
        // not checked: {latitude: 0, longitude: 120} is rejected, while {latitude: 30, longitude:
        // 0} goes ahead.
        if (latitude == 0) {
            promise.reject("404", "参数错误！");
            return;
        }
        // Only one pending promise is held, and the callback settles whichever promise is stored
        // when it fires.
        searchPromise = promise;
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        //初始化geocoderSearch 对象
        geocoderSearch = new GeocodeSearch(getReactApplicationContext());
        geocoderSearch.setOnGeocodeSearchListener(this);

        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A non-success code, a null result or a missing address each reject with the SDK code as
        // a string. For example, a success code paired with a null address rejects with that
        // success code's string.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            searchPromise.reject(String.valueOf(rCode), "逆地理编码失败");
            return;
        }
        RegeocodeAddress result = regeocodeResult.getRegeocodeAddress();
        String address = result.getFormatAddress();
        String province = result.getProvince();
        String city = result.getCity();
        String citycode = result.getCityCode();
        String district = result.getDistrict();
        String adcode = result.getAdCode();
        String township = result.getTownship();
        String towncode = result.getTowncode();
        String neighborhood = result.getNeighborhood();
        String building = result.getBuilding();
        // The SDK strings are passed through as they are, nulls included, unlike currentLocation,
        // which swaps null for "".
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("address", address);
        resultMap.putString("province", province);
        resultMap.putString("city", city);
        resultMap.putString("citycode", citycode);
        resultMap.putString("district", district);
        resultMap.putString("adcode", adcode);
        resultMap.putString("township", township);
        resultMap.putString("towncode", towncode);
        resultMap.putString("neighborhood", neighborhood);
        resultMap.putString("building", building);
        searchPromise.resolve(resultMap);
    }

    /**
     * Required by the listener interface; forward geocoding is never requested here, so nothing
     * arrives.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Both are replaced on each currentLocation call and hold the latest client and options.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @ReactMethod
    public void currentLocation(final Promise promise) {
        // The client is created and started on the UI queue thread, and the promise is settled
        // later from the listener.
        myContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                //初始化定位
                mLocationClient = new AMapLocationClient(getCurrentActivity());
                //设置定位回调监听
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            // Error code 0 means a good fix; any other code rejects with "201".
                            if (amapLocation.getErrorCode() == 0) {
                                Looper.getMainLooper();
                                Looper.myLooper();
                                //可在其中解析amapLocation获取相应内容。
                                double longitude = amapLocation.getLongitude();//获取经度
                                double latitude = amapLocation.getLatitude();//获取纬度
                                String province = amapLocation.getProvince();//获取省
                                String city = amapLocation.getCity();//获取市
                                String district = amapLocation.getDistrict();//获取区
                                String address = amapLocation.getAddress();//获取地址信息
                                WritableMap resultMap = Arguments.createMap();
                                // Null strings become "", so JavaScript gets string values for
                                // address, province, city and district.
                                if (address != null) {
                                    resultMap.putString("address", address);
                                } else resultMap.putString("address", "");
                                resultMap.putDouble("latitude", latitude);
                                resultMap.putDouble("longitude", longitude);
                                if (province != null) {
                                    resultMap.putString("province", province);
                                } else resultMap.putString("province", "");
                                if (city != null) {
                                    resultMap.putString("city", city);
                                } else resultMap.putString("city", "");
                                if (district != null) {
                                    resultMap.putString("district", district);
                                } else resultMap.putString("district", "");
                                promise.resolve(resultMap);
                            } else {
                                //定位失败
                                promise.reject("201", "定位失败");
                            }
                        }
                    }
                });
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔为单次
                mLocationOption.setOnceLocation(true);
                //设置网络请求超时时间
                mLocationOption.setHttpTimeOut(20000);
                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        });
    }

    //两点间距离，单位米（m）
    @ReactMethod
    public void metersBetweenMapPoints(ReadableMap sourcePoint, ReadableMap destinationPoint, Callback callback) {
        // Each point is a map with latitude and longitude doubles, converted by getLatLng.
        LatLng fromLatLng = getLatLng(sourcePoint);
        LatLng toLatLng = getLatLng(destinationPoint);
        // The result is a straight-line distance in meters as a float, handed to the callback as a
        // number.
        float distance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
        callback.invoke(distance);
    }


    //判断一个坐标点是否在圆形区域内
    @ReactMethod
    public void circleContainsCoordinate(ReadableMap pointToCheck, ReadableMap circleCenter, double circleRadius, Callback callback) {
        LatLng pointToCheckLatLng = getLatLng(pointToCheck);
        LatLng circleCenterLatLng = getLatLng(circleCenter);
        float distance = AMapUtils.calculateLineDistance(pointToCheckLatLng, circleCenterLatLng);
        boolean isInclude;
        // The boundary is inclusive, comparing the float distance with the double radius. With a
        // radius of 100, a distance of 99.6 gives true, exactly 100 gives true and 100.4 gives
        // false.
        if (distance <= circleRadius) {
            isInclude = true;
        } else {
            isInclude = false;
        }
        callback.invoke(isInclude);
    }

    /**
     * Reads the longitude and latitude keys; LatLng takes latitude first, so the order swaps here.
     */
    private LatLng getLatLng(ReadableMap geoPoint) {
        double longitude = geoPoint.getDouble("longitude");
        double latitude = geoPoint.getDouble("latitude");
        return new LatLng(latitude, longitude);
    }
}
