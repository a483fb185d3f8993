/*
 * Plain data holder for the user object nested in LoginData: user, shop and company ids, head
 * image URL, name, phone and a first-login flag.
 */
package com.bm001.arena.app.page.bean;

public class LoginDataUser{
    /**
     * id
     */
    public String id;
    /**
     * 店铺id
     */
    public String shopId;
    /**
     * 公司ID
     */
    public String companyId;
    /**
     * 头像
     */
    public String headImgUrl;
    /**
     * 姓名
     */
    public String name;
    /**
     * 电话
     */
    public String phone;
    /**
     * 是否首次登录
     */
    public boolean firstRegister;
}
