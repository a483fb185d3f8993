/*
 * Latest follow-up on a lead: times as long values, text content, author name and picture URLs.
 */
package com.bm001.ehome.bean;

import java.util.List;

/**
 * 上次跟进字段(线索分组List使用)
 */
public class ClientClueLastFollow
{

    /**
     * 跟进时间
     */
    public long addTime;

    /**
     * 跟进信息
     */
    public String content;

    public String addUserName;

    /**
     * 计划跟进时间
     */
    public long nextFollowTime;

    /**
     * 图片url 集合
     */
    public List<String> picUrlList;
}
