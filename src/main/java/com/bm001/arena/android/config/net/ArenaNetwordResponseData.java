/*
 * Holds a response body with result, msg and a typed data payload, filled by Gson and read through
 * getters only.
 */
package com.bm001.arena.android.config.net;

/**
 * Gson解析的接口返回
 */
public class ArenaNetwordResponseData<T> {
    private String result;
    private String msg;
    private T data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
