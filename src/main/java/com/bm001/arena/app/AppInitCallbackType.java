package com.bm001.arena.app;

/**
 * 初始化的事件
 */
public enum AppInitCallbackType {

    /**
     * Sent after the delayed H5 setup.
     */
    h5,                 //用于h5初始化以后事件
    /**
     * Sent right after RN setup.
     */
    rn,                 //用于rn初始化以后事件
    na,                 //用于原生app初始化以后事件
    UmengPushCallback,  //友盟推送初始化收到设备id回调
    initEnv,            //初始化环境

}
