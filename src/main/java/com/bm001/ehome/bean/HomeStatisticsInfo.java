/*
 * Four int counters for the home page, each zero unless assigned.
 */
package com.bm001.ehome.bean;

/**
 * 首页统计数据
 */
public class HomeStatisticsInfo
{

    public int clueCount;

    public int orderCount;

    public int browseCount;

    public int auntCount;
}
