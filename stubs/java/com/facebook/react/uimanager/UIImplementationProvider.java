// Stand-in for React Native 0.61-0.63 (com.facebook.react.uimanager), not served for the JVM (RN runs on its native JS engine): supplies the UI implementation (unused without JS).
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
