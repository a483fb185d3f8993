/*
 * Bridge payload for one menu entry; both fields are read-only strings taken from the parsed data.
 */
package com.bm001.arena.h5.bean;

/**
 * 导航栏右侧菜单项：iconId 为十六进制的图标码（如 "e601"），text 为文字
 */
public class MenuItem extends BaseBridgeBean {
    private String iconId;
    private String text;

    public String getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }
}
