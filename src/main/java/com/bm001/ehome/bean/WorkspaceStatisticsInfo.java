package com.bm001.ehome.bean;

/**
 * 工作台统计数据
 */
public class WorkspaceStatisticsInfo
{

    /**
     * 线索数
     */
    public int clueCount;

    /**
     * 订单转化数
     */
    public int orderCount;

    /**
     * 回访数
     */
    public int feedbackCount;

    /**
     * 在库数
     */
    public int auntCount;

    /**
     * 通话数
     */
    public int callPhoneCount;

    /**
     * 浏览数
     */
    public int browseCount;
}
