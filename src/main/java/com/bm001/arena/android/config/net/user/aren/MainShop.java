/*
 * Holds the user's main shop as public fields, so the accessors are optional. Only shopCode and
 * shopName have setters; the others have only getters.
 */
package com.bm001.arena.android.config.net.user.aren;

/**
 * 用户的主门店
 */
public class MainShop {
    public String id;
    public String name;
    public String introduction;
    public String shopCode;
    public String shopName;
    /**
     * A boxed Integer stays null until assigned, so unboxing shopRole into an int throws
     * NullPointerException when it was never set.
     */
    public Integer shopRole;
    public String logoUrl;
    public String address;
    public String tel;

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Integer getShopRole() {
        return shopRole;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }
}
