/*
 * Reads the screen size from the context's display metrics. It reads the status and navigation bar
 * heights from the platform's "android" dimen resources. All values are in pixels, and both bar
 * heights go through the shared lookup in getDimensionByName.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸、状态栏和导航栏高度（像素）
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Activity activity) {
        return getDimensionByName(activity, "status_bar_height");
    }

    public static int getNavBarHeight(Activity activity) {
        return getDimensionByName(activity, "navigation_bar_height");
    }

    private static int getDimensionByName(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, so a missing dimen yields a height
        // of 0 instead of throwing.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
