/*
 * One menu entry: text, icon name, and colour strings for text and icon.
 */
package com.bm001.arena.rn.pg.bm.module.select;

public class SelectMenuItemData {

    public String text;
    public String textColor;/* '#333' */
    /**
     * 图标name
     */
    public String icon;
    public String iconColor;/* '#343434' */
}
