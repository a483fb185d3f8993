/*
 * Saves and restores the log viewer's last search text and level through CacheApplication's
 * key-value cache.
 */
package com.bm001.arena.debug.logcat;

import com.bm001.arena.cache.CacheApplication;

/**
 * 日志窗口上次的搜索内容和日志级别
 */
public class LogcatConfig {
    private static final String KEY_LOGCAT_TEXT = "logcat_text";
    private static final String KEY_LOGCAT_LEVEL = "logcat_level";

    public static String getLogcatText() {
        // Defaults to empty text when nothing was saved.
        return CacheApplication.getInstance().readSpCache(KEY_LOGCAT_TEXT, String.class, "");
    }

    public static void setLogcatText(String text) {
        CacheApplication.getInstance().refreshSpCache(KEY_LOGCAT_TEXT, String.class, text, true);
    }

    public static String getLogcatLevel() {
        // Defaults to "V", the most verbose logcat level.
        return CacheApplication.getInstance().readSpCache(KEY_LOGCAT_LEVEL, String.class, "V");
    }

    public static void setLogcatLevel(String level) {
        CacheApplication.getInstance().refreshSpCache(KEY_LOGCAT_LEVEL, String.class, level, true);
    }
}
