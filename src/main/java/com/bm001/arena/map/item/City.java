/*
 * Name and pinyin pair whose getSection gives the index group used for headers and scrolling.
 */
package com.bm001.arena.map.item;

import android.text.TextUtils;

/**
 * 城市列表的一项：名称和拼音，按拼音首字母分组
 */
public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * 分组（索引栏的字母）：拼音首字母大写，不是字母的归到"#"
     */
    public String getSection() {
        // For example "beijing" gives "B", while an empty pinyin or one starting with a digit
        // gives "#".
        if (!TextUtils.isEmpty(pinyin)) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
