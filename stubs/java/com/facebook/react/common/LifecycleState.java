// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): lifecycle states of an instance.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE
}
