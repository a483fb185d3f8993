// Stand-in for React Native 0.61-0.63 (com.facebook.react.bridge), not served for the JVM (RN runs on its native JS engine): a module exposed to JS under its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
