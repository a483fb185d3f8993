/*
 * React package that adds no native modules and three view managers: map, PDF preview and filter
 * bar.
 */
package com.bm001.arena.rn.pg.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注册自定义原生控件：地图、PDF预览、筛选栏
 */
public class NativeViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers can read it but cannot add or remove
        // managers.
        return Arrays.<ViewManager>asList(new CustomMapViewManager(), new CustomPdfViewManager(), new CustomPopTabViewManager());
    }
}
