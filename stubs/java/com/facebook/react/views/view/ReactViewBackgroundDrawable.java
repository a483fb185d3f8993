// Stand-in for React Native 0.61-0.63 (com.facebook.react.views), not served for the JVM (RN runs on its native JS engine): the background of a ReactViewGroup.
package com.facebook.react.views.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class ReactViewBackgroundDrawable extends ColorDrawable {
    public ReactViewBackgroundDrawable(Context context) {
    }
}
