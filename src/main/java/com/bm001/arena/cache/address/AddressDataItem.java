/*
 * Tree node for regions: display name, pinyin and nested child regions.
 */
package com.bm001.arena.cache.address;

import java.util.List;

/**
 * 地区：省下面是市
 */
public class AddressDataItem {
    public String name;
    public String pinyin;
    public List<AddressDataItem> children;
}
