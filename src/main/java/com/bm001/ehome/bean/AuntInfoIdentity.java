/*
 * Identity fields held by AuntInfo.identity; age and sex are ints, and constellation defaults to
 * an empty string.
 */
package com.bm001.ehome.bean;

public class AuntInfoIdentity
{

    public String nativePlaceCity;

    public String nativePlaceProvince;

    public int age;

    public int sex;

    public String name;

    public String birthPlace;

    public String constellation = "";

    public String chineseZodiac;
}
