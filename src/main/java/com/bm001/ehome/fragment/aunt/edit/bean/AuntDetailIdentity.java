/*
 * Identity section of AuntDetail: the name, integer sex and age, a long birthday, and the native
 * place split into province, city and district, plus idcard and imgUrl.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

public class AuntDetailIdentity {
    public String name;
    public int sex;
    public int age;
    public String birthPlace;
    public String nativePlaceProvince;
    public String nativePlaceCity;
    public String nativePlaceDistrict;
    public long birthday;
    public String chineseZodiac;
    public String constellation;
    public String nation;
    public String idcard;
    public String imgUrl;
}
