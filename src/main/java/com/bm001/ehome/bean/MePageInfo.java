/*
 * Deprecated holder for the profile page: grouped palette entries, shop identity, role and state
 * codes, logo, customer service contact and phone.
 */
package com.bm001.ehome.bean;

import java.util.List;

/**
 * Deprecated together with PaletteGroup and PaletteItem, which it references.
 */
@Deprecated
public class MePageInfo
{

    /**
     * 载体组
     */
    public List<PaletteGroup> paletteGroupList;

    public String shopCode;

    /**
     * 你是谁，「1」雇主；「2」商户；「3」不知道是谁；「4」阿姨
     */
    public int userRole;

    /**
     * 等级ID
     */
    public int levelId;

    /**
     * 商户授权状态
     */
    public int shopAuthState;

    /**
     * 1开启校园模式  0 默认模式
     */
    public int schoolState;

    public String shopName;

    /**
     * logo连接
     */
    public String logoUrl;

    /**
     * 客服信息
     */
    public CustomerService customerService;

    /**
     * 联系电话
     */
    public String phone;
}
