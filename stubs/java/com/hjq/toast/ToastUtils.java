// Stand-in for Toast (com.hjq.toast), not served: after init, one shared android.widget.Toast shows each message
// (posted to the main thread when called from another thread).
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.hjq.toast.style.ToastAliPayStyle;

public class ToastUtils {
    private static Toast sToast;

    public static void init(Application application, ToastAliPayStyle style) {
        sToast = Toast.makeText(application, "", Toast.LENGTH_SHORT);
        sToast.setGravity(style.getGravity(), 0, 0);
    }

    public static Toast getToast() {
        return sToast;
    }

    public static void show(CharSequence text) {
        final Toast toast = sToast;
        if (toast == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = () -> {
            toast.setText(text);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
