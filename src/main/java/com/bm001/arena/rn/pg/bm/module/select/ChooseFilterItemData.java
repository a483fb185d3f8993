/*
 * One filter option: display text, value, and tick-display and checked flags, both false by
 * default.
 */
package com.bm001.arena.rn.pg.bm.module.select;

public class ChooseFilterItemData {
    public String text;
    public String value;

    public boolean needCheckedTick = false;
    public boolean checked = false;

    public ChooseFilterItemData() {
    }

    public ChooseFilterItemData(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
