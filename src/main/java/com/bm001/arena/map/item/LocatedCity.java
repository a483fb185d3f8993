/*
 * City whose section is always the fixed locate group, so it never falls under a letter of the
 * index.
 */
package com.bm001.arena.map.item;

/**
 * 当前定位城市，总在城市列表第一项，单独一组"定位"
 */
public class LocatedCity extends City {
    public static final String SECTION = "定位";

    /**
     * 列表里只显示城市名，省份和城市编码不显示
     */
    public LocatedCity(String city, String province, String code) {
        super(city, "定位城市");
    }

    @Override
    public String getSection() {
        return SECTION;
    }
}
