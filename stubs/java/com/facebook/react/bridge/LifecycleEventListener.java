// Stand-in for React Native 0.61-0.63 (com.facebook.react.bridge), not served for the JVM (RN runs on its native JS engine): host lifecycle listener.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
