/*
 * Plain data holder for one customer clue row, with a nested address; balance is displayed divided
 * by 100.
 */
package com.bm001.ehome.fragment.cleaning.bean;

public class CleaningClueData {
    public String name;
    public String phone;
    public String id;
    public String headImgUrl;
    public int packageNum;
    public int couponNum;
    public int balance;
    public CleaningClueDataAddress address;
}
