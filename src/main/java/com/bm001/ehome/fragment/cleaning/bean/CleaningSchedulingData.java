/*
 * One worker's schedule: an id and name plus a list of time slots.
 */
package com.bm001.ehome.fragment.cleaning.bean;

import java.util.List;

public class CleaningSchedulingData {
    public String auntId;
    public String auntName;
    public List<CleaningSchedulingTimeData> itemList;
}
