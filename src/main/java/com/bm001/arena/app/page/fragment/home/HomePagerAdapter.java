/*
 * Narrows the base PagerAdapter to HomePageListHolder pages; each holder's root view becomes one
 * page.
 */
package com.bm001.arena.app.page.fragment.home;

import com.bm001.arena.basis.PagerAdapter;

import java.util.List;

/**
 * 首页tab下二级列表的ViewPager适配器，每页是一个列表
 */
public class HomePagerAdapter extends PagerAdapter {

    public HomePagerAdapter(List<HomePageListHolder> listPages) {
        super(listPages);
    }
}
