/*
 * Holds one guide page: a drawable resource id plus the title and description text that go with
 * it.
 */
package com.bm001.arena.app.page;

/**
 * 引导页一页的图片、标题和描述
 */
public class GuideViewData {
    public int imageRes;
    public String title;
    public String desc;

    public GuideViewData(int imageRes, String title, String desc) {
        this.imageRes = imageRes;
        this.title = title;
        this.desc = desc;
    }
}
