/*
 * Registered as "base", this module gives JS a random UUID and the current user info. getUserInfo
 * converts the hook's "userInfo" entry from getData(2) into a bridge map. dealVersion then copies
 * the flat entries of getData(1) into that same map, and only after that does the callback receive
 * it.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;
import java.util.UUID;

public class BMBaseModule extends ReactContextBaseJavaModule{

    private Callback mCallBack;
    public static final int RN_REQUEST_MAP = 1004;
    public static final int FINISH_FOR_RESULT = 1005;
    private ReactApplicationContext mReactApplicationContext;
    private WritableMap response;
    private IBMModuleHook mModuleHook;

    public BMBaseModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        mModuleHook = moduleHook;
    }

    @ReactMethod
    public void getUUID(final ReadableMap readableMap, final Callback callBack) {
        // Error-first callback: null for the error, then a new random UUID string on every call.
        callBack.invoke(null, UUID.randomUUID().toString());
    }

    @ReactMethod
    public void getUserInfo(final ReadableMap readableMap, final Callback callBack){
        // getData(2) must return a non-null map. The "userInfo" object is converted field by field
        // into a WritableMap.
        WritableMap userInfo = ReactCommon.convertObjectToWritableMap(mModuleHook.getData(2).get("userInfo"));
        // The merge runs before invoke so JS sees both sets of values. A key present in both is
        // overwritten by the getData(1) value.
        dealVersion(userInfo);
        callBack.invoke(null, userInfo);
    }

    private void dealVersion(WritableMap userInfo){
        try {
            Map<String, Object> map = mModuleHook.getData(1);
            if (map!=null){
                for (String key:map.keySet()){
                    Object object = map.get(key);
                    // Only Boolean, String and Integer values are copied. Other types, such as
                    // Long, Double or null, are skipped; for example, {a: true, b: 3L} adds only
                    // a.
                    if (object instanceof Boolean){
                        userInfo.putBoolean(key,(Boolean) object);
                    }else if (object instanceof String){
                        userInfo.putString(key,(String) object);
                    }else if (object instanceof Integer){
                        userInfo.putInt(key,(Integer) object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return "base";
    }
}
