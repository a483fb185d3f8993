/*
 * Plain address parts for a clue, joined in display order by the list row.
 */
package com.bm001.ehome.fragment.cleaning.bean;

public class CleaningClueDataAddress {
    public String province;
    public String city;
    public String district;
    public String houseNumber;
    public String address;
}
