// Stand-in for PictureSelector (com.luck.picture.lib), the app's in-house fork, not served.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
