/*
 * Registered as "geolocation", this module wraps MapLocation for JS: a one-off fix (get), a
 * continuing request (start), stop, and a keyword POI search. get and start share one flow. They
 * read an optional withReGeocode flag (default true) and resolve an Activity, then request coarse
 * and fine location via RxPermissions on the UI thread. A denial shows a toast and answers the
 * callback; a grant calls getLocation and answers with the converted result or an error string.
 * Each permission subscription goes into compositeDisposable, which stop clears after stopping
 * MapLocation.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.map.callback.PoiSearchCallback;
import com.bm001.arena.map.gd_map.ToastUtils;
import com.bm001.arena.rn.manager.ReactNativeHelper;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BMGeolocationModule extends ReactContextBaseJavaModule {

    /**
     * Context given to the constructor, used for MapLocation and the denial toast.
     */
    private final Context mApplication;
    private Callback mCallBack;
    /**
     * Holds the permission subscriptions from get and start until stop clears them. clear()
     * disposes them but leaves the container usable for later calls.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    public static final int RN_REQUEST_MAP = 1004;
    public static final int FINISH_FOR_RESULT = 1005;
    private ReactApplicationContext mReactApplicationContext;
    private WritableMap response;
    /**
     * Taken once in the constructor; every method below works on this same object.
     */
    private MapLocation mapLocation = null;

    public BMGeolocationModule(ReactApplicationContext reactContext, Context context) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        mApplication = context;
        mapLocation = MapLocation.getInstance(context);
    }

    @ReactMethod
    public void get(ReadableMap readableMap, final Callback callBack) {
        Log.i(getName(), getName() + ".get");
        response = Arguments.createMap();

        // Default true. A null map or a missing key keeps it. A wrong-typed value makes getBoolean
        // throw, which is caught, so the default stays.
        boolean withReGeocode = true;
        try {
            if (readableMap != null && readableMap.hasKey("withReGeocode")) {
                withReGeocode = readableMap.getBoolean("withReGeocode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an Activity the location fails at once.
        final Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
        if (activity == null) {
            callBack.invoke("定位失败", null);
            return;
        }
        // Copied into a final local because the anonymous classes below capture it.
        final boolean finalWithReGeocodes = withReGeocode;
        // The permission request is started from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Disposable disposable = new RxPermissions(activity)
                        .request(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                // On denial the filter returns false, so the subscribe consumer
                                // never runs and getLocation is not called. If invoking the
                                // callback throws, a short toast is shown instead.
                                if (!aBoolean) {
                                    ToastUtils.show(mApplication, "需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                                    try {
                                        callBack.invoke("需要使用定位等权限", null);
                                    } catch (Exception e) {
                                        UIUtils.showToastShort( "需要使用定位等权限");
                                    }
                                }
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(final Boolean aBoolean) {
                                // aBoolean is always true here because the filter passed only
                                // grants. get passes false as the second argument, where start
                                // passes true.
                                mapLocation.getLocation(new LocationCallback() {
                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                        // A null result becomes an error string in the first
                                        // callback argument.
                                        if (responseBeanGetLocation != null) {
                                            WritableMap location = ReactCommon.convertObjectToWritableMap(responseBeanGetLocation);
                                            callBack.invoke(null, location);
                                        } else {
                                            callBack.invoke("定位失败", null);
                                        }
                                    }
                                }, false, finalWithReGeocodes);
                            }
                        });
                // Kept so that stop can dispose it, which also drops a permission result that is
                // still pending.
                compositeDisposable.add(disposable);
            }
        });
    }

    @ReactMethod
    public void start(ReadableMap readableMap, final Callback callBack) {
        Log.i(getName(), getName() + ".start");
        // Parsed exactly as in get: default true, with failures caught.
        boolean withReGeocode = true;
        try {
            if (readableMap != null && readableMap.hasKey("withReGeocode")) {
                withReGeocode = readableMap.getBoolean("withReGeocode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
        if (activity == null) {
            callBack.invoke("定位失败", null);
            return;
        }
        final boolean finalWithReGeocodes = withReGeocode;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Disposable disposable = new RxPermissions(activity)
                        .request(
                                Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                // As in get, a denial shows a toast and answers the callback here.
                                if (!aBoolean) {
                                    ToastUtils.show(mApplication, "需要使用定位等权限，可以到“设置-应用-权限”重新打开");
                                    try {
                                        callBack.invoke("需要使用定位等权限", null);
                                    } catch (Exception e) {
                                        UIUtils.showToastShort( "需要使用定位等权限");
                                    }
                                }
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(final Boolean aBoolean) {
                                // This passes true for the second getLocation argument where get
                                // passes false; a RN callback may be invoked only once, so only
                                // the first location result answers it.
                                mapLocation.getLocation(new LocationCallback() {
                                    // The flag lives in this anonymous instance, so each start
                                    // call gets its own fresh guard.
                                    private boolean mInvoked;

                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                        // Every result after the first is dropped here, because
                                        // the callback has already been used.
                                        if (mInvoked) {
                                            return;
                                        }
                                        mInvoked = true;
                                        if (responseBeanGetLocation != null) {
                                            WritableMap location = ReactCommon.convertObjectToWritableMap(responseBeanGetLocation);
                                            callBack.invoke(null, location);
                                        } else {
                                            callBack.invoke("定位失败", null);
                                        }
                                    }
                                }, true, finalWithReGeocodes);
                            }
                        });
                compositeDisposable.add(disposable);
            }
        });

    }

    @ReactMethod
    public void stop(ReadableMap readableMap, final Callback callBack) {
        Log.i(getName(), getName() + ".stop");
        try {
            // MapLocation is stopped first, then the subscriptions are disposed. An exception from
            // either one answers "fail" instead of "success".
            mapLocation.stopLocation();
            compositeDisposable.clear();
            callBack.invoke(null, "success");
        } catch (Exception e) {
            e.printStackTrace();
            callBack.invoke("fail", null);
        }
    }

    @ReactMethod
    public void poisearch(ReadableMap poiSearchParams, final Callback callBack) {
        Log.i(getName(), getName() + ".poisearch");
        try {
            // Missing "keyword" or "city" stays an empty string and is passed on as is. Present
            // values of any type become strings via toString, e.g. keyword "cafe" stays "cafe".
            JSONObject object = ReactCommon.convertReadableToJsonObject(poiSearchParams);
            String keyword = "";
            String city = "";
            if (object.has("keyword")) {
                keyword = object.get("keyword").toString();
            }

            if (object.has("city")) {
                city = object.get("city").toString();
            }
            // The third argument is null. The result list is converted into a WritableArray and
            // sent as the data argument.
            mapLocation.searchLocation(keyword, city,  null,new PoiSearchCallback() {
                @Override
                public void executeCallback(List<ResponseBeanGetLocation> list) {
                    WritableArray array = ReactCommon.convertListToWritableArray(list);
                    callBack.invoke(null, array);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSONException reaches this branch. Unlike get and start, it reports the error
            // as a map, {"error": ...}, in the first argument.
            response = Arguments.createMap();
            response.putString("error", "搜索失败");
            if (callBack != null) {
                callBack.invoke(response, null);
            }
        }
    }

    @Override
    public String getName() {
        return "geolocation";
    }
}
