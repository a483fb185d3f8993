// Stand-in for @react-native-community/async-storage (com.reactnativecommunity.asyncstorage), an npm package, not served
// (React Native has no JS engine here): the key/value store is the SharedPreferences file "RKStorage".
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

/**
 * Only multiRemove here; the package also gets, sets and merges, in SQLite.
 */
public class AsyncStorageModule extends ReactContextBaseJavaModule {
    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCAsyncStorage";
    }

    @ReactMethod
    public void multiRemove(ReadableArray keys, Callback callback) {
        SharedPreferences.Editor editor = getReactApplicationContext()
                .getSharedPreferences("RKStorage", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keys.size(); i++) {
            editor.remove(keys.getString(i));
        }
        editor.commit();
        callback.invoke();
    }
}
