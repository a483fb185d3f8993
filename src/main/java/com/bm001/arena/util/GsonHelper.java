/*
 * Keeps one Gson instance, created when the class loads, that all callers share through a static
 * singleton. JSON parsing and serializing are forwarded to it.
 */
package com.bm001.arena.util;

import com.google.gson.Gson;

/**
 * 全局共用一个Gson实例
 */
public class GsonHelper {
    private static final GsonHelper sInstance = new GsonHelper();
    private final Gson mGson = new Gson();

    public static GsonHelper getInstance() {
        return sInstance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }
}
