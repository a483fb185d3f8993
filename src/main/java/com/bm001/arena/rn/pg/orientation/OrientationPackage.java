/*
 * React package that registers a single native module, exposed to JS as Orientation. The module
 * reports the current screen orientation through a callback. It locks the current activity to
 * portrait or landscape, or releases the lock. It adds no view managers.
 */
package com.bm001.arena.rn.pg.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕方向（JS名 Orientation）：锁定竖屏/横屏、解除锁定、查询当前方向
 */
public class OrientationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>(1);
        modules.add(new OrientationModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    public static class OrientationModule extends ReactContextBaseJavaModule {

        public OrientationModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Override
        public String getName() {
            return "Orientation";
        }

        @ReactMethod
        public void getOrientation(Callback callback) {
            // Reads the application context's configuration rather than an activity's, so it works
            // even when no activity is current.
            int orientation = getReactApplicationContext().getResources().getConfiguration().orientation;
            // The callback gets a null error first, then the result. Any orientation that is not
            // landscape, including an undefined one, is reported as PORTRAIT.
            callback.invoke(null, orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT");
        }

        @ReactMethod
        public void lockToPortrait() {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @ReactMethod
        public void lockToLandscape() {
            // Sensor landscape lets the device use either landscape direction, not just one.
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        @ReactMethod
        public void unlockAllOrientations() {
            // Unspecified hands the choice back to the system, which clears any earlier lock.
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        private void setOrientation(int orientation) {
            // When no activity is current, the request is dropped without any error reaching JS.
            Activity activity = getCurrentActivity();
            if (activity != null) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }
}
