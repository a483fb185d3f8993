package com.bm001.arena.app;

/**
 * App初始化回调
 */
public interface IAppInitCallback {

    /**
     * 子类继承后初始化实现接口
     */
    void init(AppInitCallbackType appInitCallbackType, Object... objs);
}
