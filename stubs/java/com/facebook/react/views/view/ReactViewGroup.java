// Stand-in for React Native 0.61-0.63 (com.facebook.react.views), not served for the JVM (RN runs on its native JS engine): the view JS <View> elements become.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
