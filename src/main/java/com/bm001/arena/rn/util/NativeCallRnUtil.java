/*
 * Pushes named events from native code to React Native JavaScript through the device event emitter
 * module. The map overload first turns a Java map into a WritableMap with
 * ReactCommon.convertMapToWritableMap and then delegates, and both overloads do nothing when the
 * context is null.
 */
package com.bm001.arena.rn.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class NativeCallRnUtil {
    public static  final String EVENT_NAME = "eventName";
    public static  final String EVENT_DATA = "eventData";

    public static final String MSG_NATIVE_RN = "nativeCallRn";

    public static final  String MSG_NATIVE_H5 = "nativeCallH5";

    public static void nativeCallRn(ReactContext reactContext, String eventName, WritableMap writableMap) {
        if (reactContext != null)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, writableMap);
    }

    public static void nativeCallRn(ReactContext reactContext, String eventName,Map<String, Object> data) {
        // Checking here as well skips building the WritableMap when there is no context to emit
        // through.
        if (reactContext != null)
            nativeCallRn(reactContext,eventName, ReactCommon.convertMapToWritableMap(data)) ;
    }
}
