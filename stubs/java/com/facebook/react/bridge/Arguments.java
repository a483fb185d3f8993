// Stand-in for React Native 0.61-0.63 (com.facebook.react.bridge), not served for the JVM (RN runs on its native JS engine): factory of bridge maps and arrays.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
