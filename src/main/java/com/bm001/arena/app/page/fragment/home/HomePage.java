package com.bm001.arena.app.page.fragment.home;

/**
 * 首页tab；
 */
public enum HomePage {

    /**
     * 团队
     */
    aunt,

    /**
     * 客户
     */
    clientClue,
    /**
     * 我的
     */
    mine,
}
