/*
 * Mutable state for one cached root view, shared by the preloader and its polling task; a new item
 * starts as started but not used, opened or finished.
 */
package com.bm001.arena.rn.preload;

import com.facebook.react.ReactRootView;

public class ReactRootViewItem
{

    public ReactRootViewItem(ReactRootView rootView)
    {
        this.mReactRootView = rootView;
        mStartFlag = true;
    }

    public ReactRootView mReactRootView;//系统预加载的RootView对象
    public boolean mStartFlag;//是否已经启动过了
    public boolean mUsed;//是否已经使用过了
    public boolean mOpenFlag;//是否是首次打开
    public boolean mPreLoadFinish;//预加载是否已经完成
}
