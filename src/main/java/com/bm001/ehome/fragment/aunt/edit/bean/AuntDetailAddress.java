/*
 * Address section of AuntDetail, holding province, city and district as strings.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailAddress {
    public String city;
    public String district;
    public String province;
}
