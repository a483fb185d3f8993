/*
 * React Native module "setting" whose set and get both expect a "pushSetting" entry. Each logs,
 * resolves an activity and keeps the callback. When "pushSetting" is present it is read, as a
 * string in set and as a map converted to a JSONObject in get, and the callback is not invoked;
 * only when it is absent does JS get a reply, an empty string converted to a map in the error
 * position.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.util.Log;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

@Deprecated
public class SettingModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactApplicationContext;
    private Callback mCallBack;

    public SettingModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactApplicationContext = reactContext;
    }

    @ReactMethod
    public void set(ReadableMap data, final Callback callback) {
        Log.i("SettingModule", "SettingModule - set");
        Activity ac = getCurrentActivity();
        if (ac == null) {
            ac = ArenaBaseActivity.getForegroundActivity();
        }
        mCallBack = callback;

        // set reads "pushSetting" as a string, while get below expects a map under the same key.
        if (data != null && data.hasKey("pushSetting")) {
            String pushSetting = data.getString("pushSetting");
        } else {
            if (callback != null) {
                // The reply uses the error position, with an empty string converted through
                // convertObjectToWritableMap as its payload.
                callback.invoke(ReactCommon.convertObjectToWritableMap(""), null);
            }
        }
    }

    @ReactMethod
    public void get(ReadableMap data, final Callback callback) {
        Log.i("SettingModule", "SettingModule - get");
        Activity ac = getCurrentActivity();
        if (ac == null) {
            ac = ArenaBaseActivity.getForegroundActivity();
        }
        mCallBack = callback;

        if (data != null && data.hasKey("pushSetting")) {
            // Here "pushSetting" must be a map, which is converted to a JSONObject.
            JSONObject pushSetting = ReactCommon.convertReadableToJsonObject(data.getMap("pushSetting"));
        } else {
            if (callback != null) {
                // Same empty-string error reply as set when "pushSetting" is absent.
                callback.invoke(ReactCommon.convertObjectToWritableMap(""), null);
            }
        }
    }


    @Override
    public String getName() {
        return "setting";
    }
}
