/*
 * Adds two short toast overloads on top of ToastUtil; the int overload treats its argument as a
 * string resource id, not as text to show.
 */
package com.bm001.arena.map.gd_map;

import android.content.Context;
import android.widget.Toast;

import com.bm001.arena.util.ToastUtil;

/**
 * 地图模块的提示：showerror（高德错误码转文字）沿用ToastUtil，这里补上按文字或字符串资源显示
 */
public class ToastUtils extends ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
