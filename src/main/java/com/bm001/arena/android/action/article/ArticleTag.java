package com.bm001.arena.android.action.article;

import java.io.Serializable;

/**
 * 文章标签（分类），来自 queryCateList；选中后作为 "tag" 结果返回
 */
public class ArticleTag implements Serializable {
    /**
     * 分类id，保存文章时作为 cate 提交
     */
    public int id;
    /**
     * This is the shown category name. The class is Serializable, so any field added here must be
     * serializable too.
     */
    public String name;
    /**
     * 列表中是否选中
     */
    public boolean checked;
}
