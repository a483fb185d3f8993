/*
 * Static helpers that wrap a payload in a WritableMap or WritableArray and invoke a React Native
 * callback in error-first order: success as (null, result), error as (map, null). A Throwable from
 * invoke is passed to CrashReport.postCatchedException, and a failure there is swallowed too, so
 * an error raised by the invocation itself does not propagate. Most overloads skip a null
 * callback; the List, WritableMap and WritableArray overloads call invoke directly, where a null
 * callback's NullPointerException is caught and reported.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RNHelper {

    /**
     * Wraps one string under the caller's key, e.g. ("path", "/a") gives {path: "/a"}.
     */
    public static void configCallbackSuccess(Callback callback, String dataKey, String data) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString(dataKey, data);

        if (null != callback) {
            try {
                callback.invoke(null, resultMap);
            } catch (Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Throwable e2) {
                }
            }
        }
    }


    public static void configCallbackSuccess(Callback callback, JSONArray data) {
        // Uses "value" as the key, giving {value: [...]}.
        configCallbackSuccess(callback, "value", data);
    }

    public static void configCallbackSuccess(Callback callback, String dataKey, JSONArray data) {
        WritableMap resultMap = Arguments.createMap();
        // The JSONArray is converted outside the try block, so an error during conversion
        // propagates to the caller.
        WritableArray array = ReactCommon.convertJSONArrayToWritableAarray(data);
        resultMap.putArray(dataKey, array);

        if (null != callback) {
            try {
                callback.invoke(null, resultMap);
            } catch (Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Throwable e2) {
                }
            }
        }
    }

    public static void configCallbackSuccess(Callback callback, String data) {
        WritableMap resultMap = Arguments.createMap();
        // Same shape as the keyed string overload with the key fixed to "value".
        resultMap.putString("value", data);

        if (null != callback) {
            try {
                callback.invoke(null, resultMap);
            } catch (Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Throwable e2) {
                }
            }
        }
    }

    public static void configCallbackError(Callback callback, String errorInfo) {
        // Defaults the error key to "message".
        configCallbackError(callback, "message", errorInfo);
    }

    public static void configCallbackError(Callback callback, String errorKey, String errorInfo) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString(errorKey, errorInfo);

        if (null != callback) {
            try {
                // The error map goes in the first argument and null in the second, the opposite of
                // the success helpers.
                callback.invoke(resultMap, null);
            } catch (Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Throwable e2) {
                }
            }
        }
    }

    public static void configCallbackSuccess(Callback callback, String dataKey, List<String> data) {
        WritableMap resultMap = Arguments.createMap();
        WritableArray array = Arguments.createArray();
        // A null list throws from this loop, before the guarded invoke.
        for (String datum : data) {
            array.pushString(datum);
        }
        resultMap.putArray(dataKey, array);

        try {
            callback.invoke(null, resultMap);
        } catch (Throwable e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Passes the caller's map through as the result without copying or wrapping it.
     */
    public static void configCallbackSuccess(final Callback callBack, final WritableMap writableMap) {
        try {
            callBack.invoke(null, writableMap);
        } catch (Throwable e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Throwable e2) {

            }
        }
    }

    /**
     * Passes the caller's array through as the result, with no key wrapping.
     */
    public static void configCallbackSuccess(final Callback callBack, final WritableArray writableArray) {
        try {
            callBack.invoke(null, writableArray);
        } catch (Throwable e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Throwable e2) {

            }
        }
    }

    public static void configCallbackSuccess(Callback callback, Map<String, Object> data) {

        // The whole map becomes the top-level result, so its keys are not nested under "value".
        WritableMap resultMap = ReactCommon.convertMapToWritableMap(data);

        if (null != callback) {
            try {
                callback.invoke(null, resultMap);
            } catch (Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Throwable e2) {

                }
            }
        }
    }
}
