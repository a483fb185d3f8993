/*
 * Carries one location result: coordinates and accuracy, address parts, network and operator type,
 * error code and message, provider and an optional title. It is Serializable so it can travel as
 * an Intent extra. Every field has a setter, but only longitude, latitude, province and city have
 * getters, so the other fields can only be read reflectively, as a JSON converter does.
 */
package com.bm001.arena.map.bean;

import java.io.Serializable;

/**
 * 定位/选点结果：H5（Gson）、RN（转成map）和选点页的返回值（Serializable extra）都用它
 */
public class ResponseBeanGetLocation implements Serializable {
    /**
     * Both coordinates stay 0 until set, so an unfilled result reads as the point 0,0.
     */
    private double longitude;
    private double latitude;
    /**
     * A float, unlike the double coordinates, and 0f until set.
     */
    private float accuracy;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String netType;
    private String operatorType;
    private String errorMessage;
    /**
     * Stays 0 unless set, so a fresh object carries error code 0.
     */
    private int errorCode;
    private String provider;
    // POI名称，只有选点和POI搜索的结果才有
    private String title;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
