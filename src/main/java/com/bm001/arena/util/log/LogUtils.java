/*
 * Thin wrappers over android.util.Log at debug, info and error levels, using the tag "arena" when
 * no tag is given.
 */
package com.bm001.arena.util.log;

import android.util.Log;

public class LogUtils {
    public static boolean LOG_DEBUG = false;
    private static final String TAG = "arena";

    public static void d(String msg) {
        // String.valueOf makes a null message log as "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Behaves the same as i(msg) under another name.
     */
    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
