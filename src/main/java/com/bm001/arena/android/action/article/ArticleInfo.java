/*
 * Plain data holder for one article, parsed from the article query reply and re-serialized as the
 * save result; its public fields are read and assigned directly.
 */
package com.bm001.arena.android.action.article;

class ArticleInfo {
    public int cate;
    public String cateName;
    public String clientId;
    public String officialId;
    public String shopCode;
    public String companyCode;
    public int state;
    public String id;
    public String description;
    public String title;
    public String content;
    public String coverImg;

    public String url;

    public String addTime;
    public String updateTime;
    public String userId;
}
