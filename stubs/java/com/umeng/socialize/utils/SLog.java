// Stand-in for Umeng share (com.umeng.socialize.utils), not served: log helper.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void I(String msg) {
        Log.i("umeng_share", msg);
    }

    public static void error(Throwable t) {
        Log.e("umeng_share", String.valueOf(t), t);
    }
}
