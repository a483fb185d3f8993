/*
 * React Native view manager exposed as "CustomMapView" that builds an AMap texture map view,
 * drives that view's lifecycle from the host activity, and handles the commands location, show and
 * clear. The location command asks for location permission and then turns on the map's own
 * location dot. Each fix is either reverse-geocoded and sent to JS as a "location" event carrying
 * address fields, or sent as the bare coordinate. The show command centres the map on given
 * coordinates, or geocodes an address first, and draws a marker and a circle there. The view, map,
 * zoom and flags live in manager fields, so only the last created view is tracked, and clear
 * resets that state.
 */
package com.bm001.arena.rn.pg.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.application.ApplicationActivityLifecycle;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMapViewManager extends ViewGroupManager<CustomMapView> implements AMap.OnMyLocationChangeListener, LifecycleEventListener {

    private static final String SYNOPTIC_NETWORK_CUSTOM_VIEW = "CustomMapView";
    /**
     * City of the last reverse-geocoded result that was emitted; it is compared with the next
     * result to decide whether geocoding continues.
     */
    private String mCity;
    private LatLonPoint mLatLonPoint;
    /**
     * While true, each fix is reverse-geocoded. It turns false once the same city comes back twice
     * in a row, and the location command sets it from its options.
     */
    private boolean mNeedGeocoderLocationFlag = true;
    // 是否是有一次有效定位
    private boolean mOnceLocation;
    private int mZoom = 17;
    private boolean mZoomControlsEnabled = true;
    private Activity mCurrentActivity;
    private ThemedReactContext mContext;
    private MyLocationStyle myLocationStyle;
    private AMap mAMap;
    /**
     * Counts failed fixes so that at most three failure toasts appear; every command resets it to
     * 0.
     */
    private double mLocationErrorHintSize;//未有效获取到经纬度次数

    /**
     * The one view this manager tracks; creating another view replaces the reference.
     */
    private CustomMapView mCustomMapView;

    @ReactProp(name = "onceLocation")
    public void setOnceLocation(CustomMapView mapView, boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    @Override
    protected CustomMapView createViewInstance(ThemedReactContext reactContext) {
        // When the context has no current activity, the app's foreground activity is used instead;
        // the view, its lifecycle and the geocoders are all bound to this activity.
        mContext = reactContext;
        // 获取当前Activity
        mCurrentActivity = mContext.getCurrentActivity();
        if (mCurrentActivity == null) {
            mCurrentActivity = ConfigConstant.getForegroundActivity();
        }
        mCustomMapView = new CustomMapView(mCurrentActivity);
        // Starts the map view's lifecycle, passing the activity's intent extras as its saved
        // state.
        mCustomMapView.onCreate(mCurrentActivity.getIntent().getExtras());
        // An existing map is kept while it is non-null; clear nulls it so that the next created
        // view supplies its own.
        if (mAMap == null) {
            mAMap = mCustomMapView.getMap();
        }
        // Each callback ignores activities other than mCurrentActivity, forwards resume, pause and
        // state saving to the tracked view, and clears everything when that activity is destroyed.
        mApplicationActivityLifecycle = new ApplicationActivityLifecycle() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (activity != mCurrentActivity) {
                    return;
                }
                if (mCustomMapView != null) {
                    mCustomMapView.onResume();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity != mCurrentActivity) {
                    return;
                }
                CustomMapViewManager.this.clear();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                if (activity != mCurrentActivity) {
                    return;
                }
                if (mCustomMapView != null) {
                    mCustomMapView.onPause();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);
                if (activity != mCurrentActivity) {
                    return;
                }
                if (mCustomMapView != null) {
                    mCustomMapView.onSaveInstanceState(outState);
                }
            }
        };
        // Activity.registerActivityLifecycleCallbacks exists only on newer Android releases; older
        // ones throw NoSuchMethodError, which is why this call has an Application fallback.
        try {
            mCurrentActivity.registerActivityLifecycleCallbacks(mApplicationActivityLifecycle);
        } catch (Throwable e) {
            // A NoSuchMethodError is expected on older devices, so only other errors are reported
            // to Bugly.
            if (!(e instanceof NoSuchMethodError)) {
                CrashReport.postCatchedException(e);
            }
            // Activity 上注册失败时改为在 Application 上注册
            Context context = UIUtils.getContext();
            if (context instanceof Application) {
                // Records the fallback so that onDropViewInstance also unregisters from the
                // Application; nothing in this class sets it back to false.
                mRegisterActivityLifecycleCallbacks = true;
                try {
                    ((Application) context).registerActivityLifecycleCallbacks(mApplicationActivityLifecycle);
                } catch (Throwable e2) {
                    CrashReport.postCatchedException(e2);
                }
            }
        }
        return mCustomMapView;
    }

    /**
     * Destroys the view, removes every overlay from the map and drops both references. The null
     * checks let this run again after an earlier clear.
     */
    private void clear() {
        if (mCustomMapView != null) {
            mCustomMapView.onDestroy();
        }
        if (mAMap != null) {
            mAMap.clear();
        }
        mCustomMapView = null;
        mOnceLocation = false;
        mAMap = null;
    }

    @Override
    public void onDropViewInstance(final CustomMapView view) {
        super.onDropViewInstance(view);
        // A drop of some other view leaves the tracked view and map alone, but the callbacks
        // object is still unregistered.
        if (view == mCustomMapView) {
            clear();
        }
        if (mApplicationActivityLifecycle != null) {
            try {
                // Errors here are ignored, including NoSuchMethodError on releases without the
                // per-activity method.
                mCurrentActivity.unregisterActivityLifecycleCallbacks(mApplicationActivityLifecycle);
            } catch (Throwable e) {
            }
            if (mRegisterActivityLifecycleCallbacks) {
                Context context = UIUtils.getContext();
                if (context instanceof Application) {
                    try {
                        ((Application) context).unregisterActivityLifecycleCallbacks(mApplicationActivityLifecycle);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The activity must be a FragmentActivity; a failed cast is thrown up to receiveCommand, which
     * reports it and emits initError.
     */
    private void init(Activity activity) {
        //检查权限
        PermissionTool.checkPermission((FragmentActivity) activity, "", "", () -> initLocationSetting(), null, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initLocationSetting() {
        //初始化定位参数
        myLocationStyle = new MyLocationStyle();
        // The location type depends on mOnceLocation, and the 2000 ms interval is set only for the
        // repeating mode.
        myLocationStyle.myLocationType(mOnceLocation ? 0 : 2);
        if (!mOnceLocation) {
            myLocationStyle.interval(2000);
        }
        myLocationStyle.strokeColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor));  //设置定位蓝点精度圆圈的边框颜色的方法。
        // Turns "#RRGGBB" into "#30RRGGBB", which is the theme colour at alpha 0x30 (48 of 255).
        // The theme colour must be in six-digit form, or parseColor throws.
        myLocationStyle.radiusFillColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#30")));  //设置定位蓝点精度圆圈的填充颜色的方法。
        mAMap.setMyLocationStyle(myLocationStyle); //设置定位蓝点的Style
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // From here on the map delivers each fix to onMyLocationChange.
        mAMap.setOnMyLocationChangeListener(this);
    }

    @Override
    public void onMyLocationChange(Location location) {
        Log.i("ContentValues", "onMyLocationChange: 定位到位置" + location.getLongitude() + "," + location.getLatitude());
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // A zero longitude or zero latitude counts as a failed fix.
        if (longitude != 0 && latitude != 0) {
            mLatLonPoint = new LatLonPoint(latitude, longitude);
            if (mNeedGeocoderLocationFlag) {
                geocoderLocation(mLatLonPoint);// 将经纬度转换为地址信息
            } else {
                // The empty map is the fallback: if JSON conversion fails, an empty "location"
                // event is still emitted.
                WritableMap eventData = Arguments.createMap();
                try {
                    // fastjson serializes the point through its getters, and the resulting JSON
                    // becomes a React WritableMap.
                    eventData = ReactCommon.convertJSONObectToWritableMap(new JSONObject(JSON.toJSONString(mLatLonPoint)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Emit errors are swallowed, so a JS side that is not ready never breaks location
                // updates.
                try {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("location", eventData);
                } catch (Throwable e) {
                }
            }
            if (mOnceLocation) {// 开启单次定位模式 不断移动定位点
                try {
                    // In single mode the camera moves to the fix at mZoom with tilt and bearing 0;
                    // in repeating mode only the zoom is applied.
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(new LatLng(latitude, longitude), mZoom, 0, 0));
                    mAMap.moveCamera(update);
                } catch (Exception e) {
                }
            } else {// 开启连续定位模式 不移动地图
                try {
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoom));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mLocationErrorHintSize < 3) {
            mLocationErrorHintSize++;
            UIUtils.showToastShort("定位失败，请检查定位设置");
        }
    }


    /**
     * Starts an asynchronous reverse-geocode within 200 m of the point, using a new GeocodeSearch
     * on each call; the result arrives in onRegeocodeSearched.
     */
    private void geocoderLocation(LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mCurrentActivity);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Failed or empty results are dropped without an event.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                        || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String city = regeocodeAddress.getCity();
                // The result is stored and emitted when the city is new or either city is empty.
                // For example, a first fix in city A is emitted; a second fix in A emits nothing
                // and turns geocoding off, and later fixes send bare coordinates.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(CustomMapViewManager.this.mCity) || !CustomMapViewManager.this.mCity.equals(city)) {
                    CustomMapViewManager.this.mCity = city;
                } else {
                    CustomMapViewManager.this.mNeedGeocoderLocationFlag = false;
                    return;
                }
                WritableMap eventData = Arguments.createMap();
                try {
                    eventData = ReactCommon.convertJSONObectToWritableMap(new JSONObject(JSON.toJSONString(regeocodeAddress)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("location", eventData);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Receives the forward geocode result as it arrives, which may be null and is not checked
     * against the result code.
     */
    public interface GeocodeCallback {
        void finish(GeocodeResult geocodeResult);
    }

    /**
     * Starts an asynchronous forward geocode of an address within a city and hands the result to
     * the callback whatever its result code.
     */
    private void geocodeLocation(String address, String city, GeocodeCallback geocodeCallback) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mCurrentActivity);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                if (geocodeCallback != null) {
                    geocodeCallback.finish(geocodeResult);
                }
            }
        });
        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        GeocodeQuery query = new GeocodeQuery(address, city);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Numeric command ids that getCommandsMap pairs with the names below; receiveCommand switches
     * on them.
     */
    private static final int HANDLE_METHOD_ID_LOCATION = 1;
    private static final int HANDLE_METHOD_ID_SHOW = 2;
    private static final int HANDLE_METHOD_ID_CLEAR = 3;

    private static final String HANDLE_METHOD_NAME_LOCATION = "location";
    private static final String HANDLE_METHOD_NAME_SHOW = "show";
    private static final String HANDLE_METHOD_NAME_CLEAR = "clear";

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                HANDLE_METHOD_NAME_LOCATION, HANDLE_METHOD_ID_LOCATION
                , HANDLE_METHOD_NAME_SHOW, HANDLE_METHOD_ID_SHOW
                , HANDLE_METHOD_NAME_CLEAR, HANDLE_METHOD_ID_CLEAR
        );
    }

    @Override
    public void receiveCommand(CustomMapView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.i("ContentValues", "onMyLocationChange: 定位到位置receiveCommand" + commandId);
        // Each command restarts the three-toast limit for failed fixes.
        mLocationErrorHintSize = 0;
        switch (commandId) {
            case HANDLE_METHOD_ID_CLEAR:
                clear();
                // The view stays on the page, so later location and show commands use its map.
                mCustomMapView = root;
                mAMap = root.getMap();
                break;
            case HANDLE_METHOD_ID_LOCATION:
                // The first argument must be an options map; it is read outside the try, so a
                // missing argument is not turned into an initError event.
                ReadableMap options = args.getMap(0);
                // Missing options fall back to zoom 17, zoom controls off and geocoding off. mCity
                // is cleared so the first geocoded city is always emitted.
                mZoom = options.hasKey("zoom") ? options.getInt("zoom") : 17;
                mZoomControlsEnabled = options.hasKey("zoomControlsEnabled") ? options.getBoolean("zoomControlsEnabled") : false;
                mNeedGeocoderLocationFlag = options.hasKey("needGeocoderLocation") ? options.getBoolean("needGeocoderLocation") : false;
                mCity = null;
                try {
                    // The map is refreshed from the tracked view, because an earlier clear may
                    // have nulled it.
                    if (mCustomMapView != null) {
                        mAMap = mCustomMapView.getMap();
                    }
                    if (mAMap != null) {
                        mAMap.getUiSettings().setZoomControlsEnabled(mZoomControlsEnabled);
                    }
                    // location calls init, which checks permissions, which in turn runs
                    // initLocationSetting.
                    location();
                } catch (Exception e) {
                    try {
                        CrashReport.postCatchedException(e);
                    } catch (Throwable e2) {
                    }
                    // Any failure is reported to Bugly and surfaces to JS as an empty "initError"
                    // event.
                    WritableMap writableMap = Arguments.createMap();
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("initError", writableMap);
                }
                break;
            case HANDLE_METHOD_ID_SHOW:
                ReadableMap showOptions = args.getMap(0);
                String address = showOptions.hasKey("address") ? showOptions.getString("address") : "";
                String city = showOptions.hasKey("city") ? showOptions.getString("city") : "";
                // A zero coordinate counts as absent, so the address is used whenever latitude or
                // longitude is 0.
                double latitude = showOptions.hasKey("latitude") ? showOptions.getDouble("latitude") : 0;
                double longitude = showOptions.hasKey("longitude") ? showOptions.getDouble("longitude") : 0;
                String title = showOptions.hasKey("title") ? showOptions.getString("title") : "";
                String snippet = showOptions.hasKey("snippet") ? showOptions.getString("snippet") : "";
                mZoomControlsEnabled = showOptions.hasKey("zoomControlsEnabled") ? showOptions.getBoolean("zoomControlsEnabled") : false;
                mZoom = showOptions.hasKey("zoom") ? showOptions.getInt("zoom") : 17;
                try {
                    if (latitude != 0 && longitude != 0) {
                        showLocation(latitude, longitude, mZoom, title, snippet);
                    } else if (!TextUtils.isEmpty(address)) {
                        // The callback runs after this method returns, so the surrounding try does
                        // not wrap the showLocation call made from it.
                        geocodeLocation(address, city, geocodeResult -> {
                            List<GeocodeAddress> geocodeAddressList = geocodeResult == null ? null : geocodeResult.getGeocodeAddressList();
                            if (geocodeAddressList != null && geocodeAddressList.size() != 0) {
                                // Only the first geocode match is shown.
                                LatLonPoint point = geocodeAddressList.get(0).getLatLonPoint();
                                showLocation(point.getLatitude(), point.getLongitude(), mZoom, title, snippet);
                            }
                        });
                    }
                } catch (Exception e) {
                    try {
                        CrashReport.postCatchedException(e);
                    } catch (Throwable e2) {
                    }
                    WritableMap writableMap = Arguments.createMap();
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("initError", writableMap);
                }
                break;
        }
    }

    /**
     * 显示定位信息
     */
    private void showLocation(double latitude, double longitude, int zoom, String title, String snippet) {
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, zoom, 0, 0));
        mAMap.moveCamera(update);
        // With a title, the marker shows its info window at once; without one, a plain marker is
        // added.
        if (!TextUtils.isEmpty(title)) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(title).snippet(snippet);
            mAMap.addMarker(markerOptions).showInfoWindow();
        } else {
            mAMap.addMarker(new MarkerOptions().position(latLng).snippet("DefaultMarker"));
        }
        // 精度范围圈
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng)
                .radius(100)
                .fillColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor.replace("#", "#30")))
                .strokeColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor))
                .strokeWidth(1);
        mAMap.addCircle(circleOptions);
        mAMap.getUiSettings().setZoomControlsEnabled(mZoomControlsEnabled);
    }

    private void location() {
        init(mCurrentActivity);
    }

    @Override
    public void receiveCommand(CustomMapView root, String commandId, @Nullable ReadableArray args) {
        Log.i("ContentValues", "onMyLocationChange: 定位到位置receiveCommand" + commandId);
        switch (commandId) {
            case HANDLE_METHOD_NAME_LOCATION:
                break;
        }
    }

    @Override
    public void onHostResume() {
        if (mCustomMapView != null) {
            mCustomMapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        if (mCustomMapView != null) {
            mCustomMapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        clear();
    }

    /**
     * Created anew in each createViewInstance and used for unregistering in onDropViewInstance.
     */
    private ApplicationActivityLifecycle mApplicationActivityLifecycle;
    private boolean mRegisterActivityLifecycleCallbacks;

    @Override
    public String getName() {
        return SYNOPTIC_NETWORK_CUSTOM_VIEW;
    }
}
