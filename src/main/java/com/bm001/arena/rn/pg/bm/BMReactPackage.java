/*
 * Registers the app's React Native bridge modules, with no custom view managers. The constructors
 * store a hook and, optionally, a container object. createNativeModules passes the hook to the
 * modules that read app data or run host actions through it. It passes the container to the extra
 * and micro modules so their close actions can target it. The session module gets a string read
 * from the hook before any module is built.
 */
package com.bm001.arena.rn.pg.bm;

import com.bm001.arena.map.gd_map.GDMapEventEmitter;
import com.bm001.arena.rn.pg.bm.module.AudioPlayerModule;
import com.bm001.arena.rn.pg.bm.module.BMBaseModule;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.pg.bm.module.BMGeolocationModule;
import com.bm001.arena.rn.pg.bm.module.BMMapModule;
import com.bm001.arena.rn.pg.bm.module.BMMicroModule;
import com.bm001.arena.rn.pg.bm.module.BMSessionModule;
import com.bm001.arena.rn.pg.bm.module.PayModule;
import com.bm001.arena.rn.pg.bm.module.RNScanModule;
import com.bm001.arena.rn.pg.bm.module.RecognizerModule;
import com.bm001.arena.rn.pg.bm.module.SettingModule;
import com.bm001.arena.rn.pg.bm.module.UmengNativeModule;
import com.bm001.arena.rn.pg.bm.module.VideoPlayerModule;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class BMReactPackage implements ReactPackage {

    /**
     * Hook shared with BMExtraModule, BMMicroModule, RNScanModule and BMBaseModule.
     * createNativeModules dereferences it, so it must be non-null by then.
     */
    private IBMModuleHook mModuleHook = null;
    /**
     * Stays null when the one-argument constructor is used, and is passed on as is to the modules
     * that take it.
     */
    private Object mCurrentContainer = null;

    public BMReactPackage(IBMModuleHook moduleHook) {
        mModuleHook = moduleHook;
    }

    public BMReactPackage(IBMModuleHook moduleHook, Object currentContainer) {
        mModuleHook = moduleHook;
        mCurrentContainer = currentContainer;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so this package contributes only native modules and no native UI
        // components.
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Read before any module is created, so getData(6) must return a non-null map. The value
        // under "0" is cast to String, so a value of any other type throws here and no modules are
        // registered.
        String jitCode = (String) mModuleHook.getData(6).get("0");
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new BMExtraModule(reactContext, mModuleHook, mCurrentContainer));
        nativeModules.add(new PayModule(reactContext));
        nativeModules.add(new BMMicroModule(reactContext, mModuleHook, mCurrentContainer));
        nativeModules.add(new UmengNativeModule(reactContext));
        nativeModules.add(new RNScanModule(reactContext, mModuleHook));
        //自定义module
        nativeModules.add(new BMBaseModule(reactContext, mModuleHook));
        nativeModules.add(new BMSessionModule(reactContext, jitCode));
        // The geolocation module receives the bridge context and a second context from UIUtils. It
        // uses the second one for MapLocation and for its permission toast.
        nativeModules.add(new BMGeolocationModule(reactContext, UIUtils.getContext()));
        nativeModules.add(new BMMapModule(reactContext));
        nativeModules.add(new GDMapEventEmitter(reactContext));
        nativeModules.add(new SettingModule(reactContext));
        nativeModules.add(new RecognizerModule(reactContext));
        nativeModules.add(new AudioPlayerModule(reactContext));
        nativeModules.add(new VideoPlayerModule(reactContext));

        return nativeModules;
    }
}
