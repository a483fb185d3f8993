/*
 * Bridge payload for the navigation menu: the colors as strings and the ordered MenuItem list,
 * which may be null.
 */
package com.bm001.arena.h5.bean;

import java.util.List;

/**
 * arena.biz.navigation.setMenu 的参数
 */
public class SetMenuParam extends BaseBridgeBean {
    private String backgroundColor;
    private String textColor;
    private List<MenuItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
