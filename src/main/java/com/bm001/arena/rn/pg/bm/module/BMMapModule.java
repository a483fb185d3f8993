/*
 * Registered as "map", this module opens a location picker and a navigation route screen. view
 * stores a one-shot CustomActivityResult, then starts the picker through ARouter for a result. The
 * activity event listener registered in the constructor hands the next activity result to that
 * stored handler. route starts NaviRouteActivity with optional coordinates and reports only
 * failures to launch it.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.map.MapSelectLocationActivity;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.gd_map.NaviRouteActivity;
import com.bm001.arena.rn.manager.ReactNativeHelper;
import com.bm001.arena.rn.util.CustomActivityResult;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMapModule extends ReactContextBaseJavaModule {
    /**
     * At most one pending handler. A second view call before a result replaces the first, and the
     * first callback then never fires.
     */
    private CustomActivityResult mCustomActivityResult;
    private ReactApplicationContext mReactApplicationContext;
    private WritableMap response;
    /**
     * Receives every activity result reaching the bridge without checking requestCode. The first
     * result after view therefore goes to the stored handler.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (mCustomActivityResult != null) {
                // Cleared before the call so the handler runs at most once, and a handler set
                // during the call is not wiped.
                CustomActivityResult customActivityResult = mCustomActivityResult;
                mCustomActivityResult = null;
                customActivityResult.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    };

    public BMMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @ReactMethod
    public void view(final ReadableMap readableMap, final Callback callBack) {
        Activity currentActivity = ReactNativeHelper.getActivity(mReactApplicationContext);
        // Without an Activity, this returns without invoking the callback.
        if (currentActivity == null) return;
        try {
            openSelectAddressMapPage(readableMap, currentActivity, callBack);
        } catch (JSONException e) {
            // Only a JSONException from reading the params ends up here.
            RNHelper.configCallbackError(callBack,"error","打开页面出现错误");
        }
    }

    private void openSelectAddressMapPage(ReadableMap params, Activity activity, final Callback callBack) throws JSONException {
        // These defaults are used for any missing key. For example, {city: "X"} opens the picker
        // at 0.0, 0.0 with an empty address and city X.
        double latitude = 0.0;
        double longitude = 0.0;
        String address = "";
        String city = "";
        if (params != null) {
            JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(params);
            if (jsonObject != null) {
                if (jsonObject.has("latitude")) {
                    latitude = jsonObject.getDouble("latitude");
                }
                if (jsonObject.has("longitude")) {
                    longitude = jsonObject.getDouble("longitude");
                }
                if (jsonObject.has("address")) {
                    address = jsonObject.getString("address");
                }
                if (jsonObject.has("city")) {
                    city = jsonObject.getString("city");
                }
            }
        }
        // Set before navigation, so the handler already exists when a result arrives.
        mCustomActivityResult = new CustomActivityResult() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // RESULT_OK reads the serialized "mapViewSearchResult" extra. RESULT_CANCELED
                // answers with a {"message": ...} map as the error. Any other code invokes
                // nothing.
                if (resultCode == Activity.RESULT_OK) {
                    ResponseBeanGetLocation responseBeanGetLocation = (ResponseBeanGetLocation) data.getSerializableExtra("mapViewSearchResult");
                    WritableMap writableMap = ReactCommon.convertObjectToWritableMap(responseBeanGetLocation);
                    RNHelper.configCallbackSuccess(callBack,writableMap);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("message", "取消操作");
                    callBack.invoke(writableMap, null);
                }

            }
        };
        // Navigates for a result with request code MapSelectLocationActivity.MAPVIEW_FOR_RESULT;
        // the listener does not compare it.
        ARouter.getInstance().build("/basis/mapSelectLocation")
                .withDouble("latitude", latitude)
                .withDouble("longitude", longitude)
                .withString("address", address)
                .withString("city", city)
                .navigation(activity, MapSelectLocationActivity.MAPVIEW_FOR_RESULT);
    }

    @ReactMethod
    public void route(ReadableMap readableMap, final Callback callBack) {
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
        // Without an Activity, this returns silently.
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, NaviRouteActivity.class);
                if (readableMap != null) {
                    boolean hasLatitude = readableMap.hasKey("latitude");
                    boolean hasLongitude = readableMap.hasKey("longitude");

                    // Both keys are required. With only one present, neither extra is set and the
                    // route screen opens without coordinates.
                    if (hasLatitude && hasLongitude) {
                        //只有当经纬度存在的情况下，才获取该参数
                        JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(readableMap);
                        if (jsonObject != null) {
                            double latitude = jsonObject.getDouble("latitude");
                            double longitude = jsonObject.getDouble("longitude");
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                        }
                    }
                }
                // On success the callback is never invoked. Only an exception answers it, with
                // {"error": ...}.
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                response = Arguments.createMap();
                response.putString("error", "not find activity");
                callBack.invoke(response, null);
            }
        }
    }

    @Override
    public String getName() {
        return "map";
    }
}
