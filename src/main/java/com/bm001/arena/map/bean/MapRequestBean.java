/*
 * Read-only keyword and city for a POI search; with no setters, the fields can only be set
 * reflectively.
 */
package com.bm001.arena.map.bean;

/**
 * H5 arena.device.geolocation.poisearch 的参数
 */
public class MapRequestBean {
    private String keyword;
    private String city;

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
