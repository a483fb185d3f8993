/*
 * Plain set of integer counters for order statistics, one per category plus a total.
 */
package com.bm001.ehome.fragment.cleaning.bean;

public class CleaningOrderStatisticsInfo {
    public int newNum;
    public int assignNum;
    public int unAssignNum;
    public int paidNum;
    public int unpaidNum;
    public int completedNum;
    public int cancelledNum;
    public int finishNum;
    public int unSetComissionNum;
    public int cancelNum;
    public int totalNum;
}
