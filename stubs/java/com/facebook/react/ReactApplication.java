// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): the app's host entry point.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
