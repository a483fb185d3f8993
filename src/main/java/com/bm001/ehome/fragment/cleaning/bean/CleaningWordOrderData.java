/*
 * Plain data holder for one work order in a pull-refresh list, with address parts kept as flat
 * fields.
 */
package com.bm001.ehome.fragment.cleaning.bean;

import com.bm001.arena.basis.pullrefresh.IPullRefreshDataItem;

public class CleaningWordOrderData implements IPullRefreshDataItem {
    public String id;
    public String bizNo;
    public String customerName;
    public String customerPhone;
    public String productId;
    public String productName;
    public String productAttrName;
    public String demand;
    public long serviceTime;
    public String serviceRemark;
    public int serviceFee;
    public String province;
    public String city;
    public String district;
    public String address;
    public String houseNumber;
    public int orderType;
    public int state;
    public int source;
    public int payState;

    /**
     * Returns id as the list key. An item whose id is null has a null key.
     */
    @Override
    public String getDataKey() {
        return id;
    }
}
