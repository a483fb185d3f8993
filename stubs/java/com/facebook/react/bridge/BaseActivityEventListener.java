// Stand-in for React Native 0.61-0.63 (com.facebook.react.bridge), not served for the JVM (RN runs on its native JS engine): an ActivityEventListener that ignores everything.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
