/*
 * Order address with every field initialised to an empty string, so unset fields read as ""
 * instead of null.
 */
package com.bm001.ehome.fragment.cleaning.bean;

public class CleaningWordOrderAddress {
    public String name = "";
    public String phone = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String address = "";
    public String houseNumber = "";
}
