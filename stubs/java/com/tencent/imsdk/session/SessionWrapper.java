// Stand-in for Tencent IM v4 (com.tencent.imsdk.session), not served: tells whether this is the app's main process.
package com.tencent.imsdk.session;

import android.app.Application;
import android.content.Context;

public class SessionWrapper {
    public static boolean isMainProcess(Context context) {
        String name = Application.getProcessName();
        return name == null || name.equals(context.getPackageName());
    }
}
