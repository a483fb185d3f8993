/*
 * Read-only bridge payload with the title text and its color string; both are null until set.
 */
package com.bm001.arena.h5.bean;

/**
 * arena.biz.navigation.setTitle 的参数
 */
public class SetNavigationTitleParam extends BaseBridgeBean {
    private String title;
    private String textColor;

    public String getTitle() {
        return title;
    }

    public String getTextColor() {
        return textColor;
    }
}
