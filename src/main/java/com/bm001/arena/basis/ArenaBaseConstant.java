/*
 * Holds the server base URLs, which stay null until assigned, and the SharedPreferences key for
 * the user token.
 */
package com.bm001.arena.basis;

/**
 * basis模块的常量，服务器地址由App在启动时设置
 */
public class ArenaBaseConstant {
    public static String SERVER_URL;
    public static String SERVER_FW_URL;
    /**
     * 用户token在SharedPreferences中的key
     */
    public static final String TOKEN = "USER_TOKEN";
}
