/*
 * Options for a menu: its items and right and downward offsets.
 */
package com.bm001.arena.rn.pg.bm.module.select;

import java.util.List;

public class SelectMenuConfig {

    /**
     * 向右横向偏移量
     */
    public int offsetX;
    /**
     * 向下纵向向偏移量
     */
    public int offsetY;

    public List<SelectMenuItemData> menuItems;
}
