/*
 * String helpers that substitute a default for null or empty text and format money with two
 * decimals.
 */
package com.bm001.arena.util.string;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 转成空串，用于拼接地址等
     */
    public static String getString(String value) {
        return getString(value, "");
    }

    /**
     * 为空时返回默认值
     */
    public static String getString(String value, String defaultValue) {
        // Both null and "" return the default, while a blank string such as " " is returned
        // unchanged.
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    /**
     * 金额保留两位小数，如 12.5 → 12.50
     */
    public static String formatMoney(float money) {
        // The "0.00" pattern keeps a leading zero, so 0.5 becomes 0.50, and DecimalFormat rounds
        // half-even by default.
        return new DecimalFormat("0.00").format(money);
    }
}
