/*
 * Plain data holder for one order in a pull-refresh list, with a nested order address.
 */
package com.bm001.ehome.fragment.cleaning.bean;

import com.bm001.arena.basis.pullrefresh.IPullRefreshDataItem;

public class CleaningOrderData implements IPullRefreshDataItem {
    public String id;
    public int orderType;
    public int newFlag;
    public int serviceOrderNum;
    public int combineState;
    public long payTime;
    public int payState;
    public int totalGoodsNum;
    public int usedGoodsNum;
    public String buyerUserPhone;
    public int payCash;
    public long addTime;
    public long serviceTime;
    public String title;
    public CleaningWordOrderAddress orderAddressVo;
    public String buyerUserName;

    /**
     * The list uses id as the item key, so two items with the same id share a key.
     */
    @Override
    public String getDataKey() {
        return id;
    }
}
