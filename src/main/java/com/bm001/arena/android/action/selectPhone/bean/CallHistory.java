package com.bm001.arena.android.action.selectPhone.bean;

/**
 * One call log row as shown in the list: type (呼出/呼入/未接), day and duration are display texts.
 */
public class CallHistory {
    public String name;
    public String number;
    public String type;
    public String date;
    /**
     * These are display texts, not values to compute or sort with.
     */
    public String duration;
}
