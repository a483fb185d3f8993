// Stand-in for Toast (com.hjq.toast), not served: the "AliPay" look, a toast in the middle of the screen.
package com.hjq.toast.style;

import android.content.Context;
import android.view.Gravity;

public class ToastAliPayStyle {

    public ToastAliPayStyle(Context context) {
    }

    public int getGravity() {
        return Gravity.CENTER;
    }
}
