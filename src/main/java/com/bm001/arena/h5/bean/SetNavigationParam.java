/*
 * Read-only bridge payload; every boolean defaults to false and the color string to null until
 * they are filled from the parsed data.
 */
package com.bm001.arena.h5.bean;

/**
 * arena.biz.navigation.setActionBar 的参数：背景色、是否显示导航栏、返回键、关闭键，返回键是否只回调
 */
public class SetNavigationParam extends BaseBridgeBean {
    private String backgroundColor;
    private boolean show;
    private boolean back;
    private boolean close;
    private boolean callbackable;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isBack() {
        return back;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isCallbackable() {
        return callbackable;
    }
}
