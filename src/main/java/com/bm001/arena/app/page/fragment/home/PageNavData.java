/*
 * Holds one second-level navigation entry: a display name, an int id and a number, as public
 * fields set in the constructor.
 */
package com.bm001.arena.app.page.fragment.home;

/**
 * 二级导航的一项：名称、标识和数量
 */
public class PageNavData {
    public String name;
    public int id;
    public int number;

    public PageNavData(String name, int id, int number) {
        this.name = name;
        this.id = id;
        this.number = number;
    }
}
