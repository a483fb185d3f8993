package com.bm001.arena.android.config.net.user;

/**
 * network type
 */
public enum NetType {
    /**
     * Order matters if ordinal() is used; add new values at the end.
     */
    AUTO,//自动切换
    WIFI, //WIFI网络
    CMNET, //移动4，5G 网络
    CMWAP,//移动2G 网络
    /**
     * Means no network connection is available.
     */
    NONE;//无网络
}
