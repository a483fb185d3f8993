/*
 * One scheduled slot: start and end times kept as strings, the product, the customer and the
 * address parts.
 */
package com.bm001.ehome.fragment.cleaning.bean;

public class CleaningSchedulingTimeData {
    public String id;
    public String startTime;
    public String endTime;
    public String productName;
    public String customerName;
    public String province;
    public String city;
    public String district;
    public String address;
}
