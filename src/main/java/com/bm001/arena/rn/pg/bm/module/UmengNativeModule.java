/*
 * Native module exposed to JS as UmengNativeModule. It forwards event and page-tracking calls to
 * UMUtil. Event calls pass the React application context; page calls pass only the page name.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：RN页面的事件与页面埋点
 */
public class UmengNativeModule extends ReactContextBaseJavaModule {

    public UmengNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UmengNativeModule";
    }

    @ReactMethod
    public void onEvent(String eventId) {
        UMUtil.onEvent(getReactApplicationContext(), eventId);
    }

    @ReactMethod
    public void onEventWithMap(String eventId, ReadableMap map) {
        // UMUtil takes string-only parameters, so each value of the JS map is converted to text
        // before the call.
        Map<String, String> paramMap = new HashMap<>();
        Map<String, Object> values = map.toHashMap();
        for (String key : values.keySet()) {
            // String.valueOf turns every value into text, so true becomes "true" and a JS null
            // becomes "null".
            paramMap.put(key, String.valueOf(values.get(key)));
        }
        UMUtil.onEvent(getReactApplicationContext(), eventId, paramMap);
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        // The page name is passed on unchanged; onPageEnd uses the same name string to close the
        // page.
        UMUtil.onPageBegin(pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        UMUtil.onPageEnd(pageName);
    }
}
