package com.bm001.ehome.bean;

/**
 * 未读消息（新）
 */
public class MessageUnRead
{

    /**
     * 消息中心未读量
     */
    public int noticeNum;

    /**
     * 站内二级未读量
     */
    public int siteMessageNum;

    /**
     * 今日计划任务量
     */
    public int currentDayNum;

    /**
     * 任务提醒未读量
     */
    public int taskRemindNum;
}
