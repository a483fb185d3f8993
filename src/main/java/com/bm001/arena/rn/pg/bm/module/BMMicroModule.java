/*
 * Registered as "micro", this module lets JS close its host screen or hand over to a native page.
 * When the package passed a Presentation as container, close and closeAndReturnParam dismiss it.
 * Otherwise they finish the current Activity, falling back to ArenaBaseActivity's foreground
 * Activity. closeAndReturnParam also sets RESULT_OK with an optional string value.
 * jumpToNativePage asks the hook to open a page before finishing the Activity.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.app.Presentation;
import android.content.Intent;
import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BMMicroModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactApplicationContext;
    /**
     * Stays null with the two-argument constructor. Only a Presentation instance changes how
     * closing works.
     */
    private Object mCurrentContainer = null;
    private IBMModuleHook mModuleHook = null;

    public BMMicroModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        mModuleHook = moduleHook;
    }

    public BMMicroModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook, Object currentContainer) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        mModuleHook = moduleHook;
        mCurrentContainer = currentContainer;
    }

    @ReactMethod
    public void close() {
        Log.i(getName(), getName() + "-close");

        // Any container that is not a Presentation falls through to the Activity branch.
        if (mCurrentContainer != null && mCurrentContainer instanceof Presentation) {
            ((Presentation) mCurrentContainer).dismiss();
        } else {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                activity = ArenaBaseActivity.getForegroundActivity();
            }
            // If neither the current nor the foreground Activity exists, there is nothing to close.
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }

    @ReactMethod
    public void closeAndReturnParam(ReadableMap readableMap) {
        Log.i(getName(), getName() + "-close");

        // With a Presentation, the dialog is dismissed and readableMap is ignored, so no value is
        // returned.
        if (mCurrentContainer != null && mCurrentContainer instanceof Presentation) {
            ((Presentation) mCurrentContainer).dismiss();
        } else {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                activity = ArenaBaseActivity.getForegroundActivity();
            }
            if (activity == null) {
                return;
            }

            Intent intent = new Intent();
            JSONObject jsonObject = ReactCommon.convertReadableToJsonObject(readableMap);
            // Without "value" the intent carries no extra, but RESULT_OK is still set.
            if (jsonObject.has("value")) {
                try {
                    String value = jsonObject.getString("value");
                    intent.putExtra(BasisConfigConstant.ActivityRequest.RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is set before finish so the launching screen receives it when this
            // Activity closes.
            activity.setResult(Activity.RESULT_OK, intent);

            activity.finish();
        }
    }

    @ReactMethod
    public void jumpToNativePage(ReadableMap readableMap) {
        Log.i(getName(), getName() + "-jumpToNativePage");
        // Resolved the same way as in close: the current Activity, then the foreground Activity.
        Activity activity = getCurrentActivity();

        String pageType = readableMap.getString("pageType");
        Log.v(getName(), "route===>" + pageType);

        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }

        // 10006: hook action that opens the native page for pageType
        mModuleHook.motion(10006, activity, pageType);
        // The hook receives the Activity even when it is null. finish runs only after the hook
        // call returns, and only for a non-null Activity.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public String getName() {
        return "micro";
    }
}
