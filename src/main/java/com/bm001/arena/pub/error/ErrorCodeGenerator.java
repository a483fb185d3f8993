/*
 * Resolves numeric error codes to messages through a lazily created shared instance. Only
 * PARAM_ERROR is registered, so every other code falls back to the DEFAULT_ERROR message.
 */
package com.bm001.arena.pub.error;

import android.util.SparseArray;

public class ErrorCodeGenerator {
    private static ErrorCodeGenerator sInstance;
    /**
     * Read once when the class loads, from the DEFAULT_ERROR constant.
     */
    private static String defaultMsg = ErrorCode.DEFAULT_ERROR.getMessage();
    private SparseArray<String> codes = new SparseArray<>();

    public ErrorCodeGenerator() {
        codes.put(ErrorCode.PARAM_ERROR.getCode(), ErrorCode.PARAM_ERROR.getMessage());
    }

    public static ErrorCodeGenerator getInstance() {
        if (sInstance == null) {
            synchronized (ErrorCodeGenerator.class) {
                if (sInstance == null) {
                    sInstance = new ErrorCodeGenerator();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据错误码获取错误信息，未登记的错误码返回默认信息
     */
    public String getErrorMessage(int errorCode) {
        // SparseArray returns the fallback for any unregistered key. For example, -101 gives its
        // own message, while -120 gives the default one.
        return codes.get(errorCode, defaultMsg);
    }
}
