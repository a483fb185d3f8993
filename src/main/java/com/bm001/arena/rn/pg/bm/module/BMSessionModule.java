/*
 * Exposes a React Native module named "session" that writes and reads string values in the
 * in-memory cache, always under the cache type given to the constructor. set turns a string,
 * number or map value into one string before storing it, and get hands that string back, parsed
 * into a map when it holds a JSON object. Outcomes reach JS through the callback's two arguments,
 * error first and result second.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BMSessionModule extends ReactContextBaseJavaModule {

    /**
     * Passed as the cache type on every read and write made by this instance; fixed once the
     * module is built.
     */
    private final String mCacheType;

    public BMSessionModule(ReactApplicationContext reactContext, String cacheType) {
        super(reactContext);

        mCacheType = cacheType;
    }

    /**
     * Both "key" and "value" must be present, or the callback gets {error: "need set a key or
     * value"}. The type of "value" picks how it becomes a string, and each stored case answers
     * (null, null).
     */
    @ReactMethod
    public void set(ReadableMap data, Callback callBack){
        WritableMap map = null;
        if (data.hasKey("key")
                && data.hasKey("value")){

            ReadableType type = data.getType("value");
            if (ReadableType.String == type){
                String cacheValue = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD,
                        null, String.class,
                        mCacheType, data.getString("key"),data.getString("value"));
                if (callBack != null) {
                    callBack.invoke(null, null);
                }
            } else if (ReadableType.Map == type){
                // A map is flattened through toHashMap into a JSONObject and stored as JSON text,
                // which is what lets get return it as a map later.
                HashMap<String, Object> hashMap = data.getMap("value").toHashMap();
                JSONObject jsonObject = new JSONObject(hashMap);

                String cacheValue = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD,
                        null, String.class,
                        mCacheType, data.getString("key"),jsonObject.toString());
                if (callBack != null) {
                    callBack.invoke(null, null);
                }
            } else if (ReadableType.Number == type){
                String cacheValue = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD,
                        null, String.class,
                        mCacheType, data.getString("key"), new Double(data.getDouble("value")).toString());
                if (callBack != null) {
                    callBack.invoke(null, null);
                }
            } else {
                map = Arguments.createMap();
                map.putString("error", "value 只支持 string，数字型，和 json对象");
                callBack.invoke(map, null);
            }
        } else {

            map = Arguments.createMap();
            map.putString("error", "need set a key or value");
            callBack.invoke(map, null);
        }
    }

    @ReactMethod
    public void get(ReadableMap data, Callback callBack){
        WritableMap map = null;
        if (data.hasKey("key")){

            // Reads with the same memory cache and cache type that set writes with, so only keys
            // stored under this instance's type are found.
            String cacheValue = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.READ,
                    null, String.class,
                    mCacheType, data.getString("key"));

            if (cacheValue != null){
                try {
                    // Every stored string is tried as a JSON object first, so a plain string that
                    // happens to be JSON object text also comes back as a map.
                    JSONObject jsonObject = new JSONObject(cacheValue);
                    WritableMap writableMap = ReactCommon.convertJSONObectToWritableMap(jsonObject);
                    callBack.invoke(null, writableMap);
                } catch (JSONException e) {
                    // Parsing failed, so the raw text is returned, e.g. "hello" comes back as the
                    // string "hello".
                    callBack.invoke(null, cacheValue);
                }
            }else {
                // A missing entry is reported as an empty string, not null, so JS cannot tell it
                // apart from a stored empty string.
                callBack.invoke(null, "");
            }
        } else {
            map = Arguments.createMap();
            map.putString("error", "need set a key");
            callBack.invoke(map, null);
        }
    }

    @Override
    public String getName() {
        return "session";
    }
}
