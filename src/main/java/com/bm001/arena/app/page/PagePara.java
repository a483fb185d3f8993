/*
 * A key and value pair to hand to a page switch; the switch code only uses String values.
 */
package com.bm001.arena.app.page;

/**
 * 页面带入的参数类型
 */

public class PagePara {
    public PagePara() {}

    public PagePara(String key, Object val) {
        this.key = key;
        this.value = val;
    }

    public String key;
    public Object value;
}
