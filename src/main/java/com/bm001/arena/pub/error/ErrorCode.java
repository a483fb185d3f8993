/*
 * Lists error kinds, each pairing a fixed code with a message. The code is 0 for the default and
 * negative otherwise.
 */
package com.bm001.arena.pub.error;

public enum ErrorCode {
    DEFAULT_ERROR(0, "默认类型错误"),

    /**
     * 参数错误
     */
    PARAM_ERROR(-101, "接口参数错误"),
    PARAM_FORMAT_ERROR(-102, "接口"),
    SECURITY_DEVICE_ERROR(-103, "应用权限获取错误"),
    LOCATION_ERROR(-120, "定位出错"),
    POISEARCH_ERROR(-121, "无搜索结果"),
    WXAPPID_ERROR(-122, "payInfo传入APPID和应用内置APPID不一致"),;

    /**
     * These initial values are always overwritten by the constructor for every constant.
     */
    private int code = 0;
    private String message = null;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
