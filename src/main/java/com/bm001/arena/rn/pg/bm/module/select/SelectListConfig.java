/*
 * Options for a selection list: its title and a tick flag.
 */
package com.bm001.arena.rn.pg.bm.module.select;

public class SelectListConfig {
    public String title;
    public boolean needSelectedTick;
}
