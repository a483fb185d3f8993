// Stand-in for React Native 0.61-0.63 (com.facebook.react.bridge), not served for the JVM (RN runs on its native JS engine): a JS callback; here whoever passes it gets the arguments.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
