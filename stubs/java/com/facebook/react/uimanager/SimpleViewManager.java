// Stand-in for React Native 0.61-0.63 (com.facebook.react.uimanager), not served for the JVM (RN runs on its native JS engine): manager of views without children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
