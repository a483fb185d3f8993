/*
 * Plain data holder for one search condition: a display name, a selected flag, an optional JSON
 * parameter object and a row count that starts at zero.
 */
package com.bm001.ehome.fragment.clientclue.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Description: <ClienSearchConditonItem><br>
 */
public class ClienSearchConditonItem {

    public ClienSearchConditonItem(String name) {
        this.name=name;
    }
    /**
     * The passed JSONObject is stored by reference, so later changes to it are seen through param.
     */
    public ClienSearchConditonItem(String name,JSONObject param) {
        this.name=name;
        this.param=param;
    }
    public ClienSearchConditonItem(String name,boolean checked) {
        super();
        this.name=name;
        this.checked=checked;
    }

    public String name;//名称

    public boolean checked;//是否选中

    public JSONObject param;//参数

    public int size=0;//列表数据条数
}
