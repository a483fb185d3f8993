/*
 * Customer service contact channels: an int id, plus name, phone, IM link and two WeChat fields,
 * all strings.
 */
package com.bm001.ehome.bean;

/**
 * 客服联系方式
 */
public class CustomerService
{

    public int id;

    /**
     * 客服名称（公司）
     */
    public String name;

    /**
     * 客服电话（用于拨打）
     */
    public String phone;

    /**
     * 即时聊天链接（h5）
     */
    public String im;

    /**
     * 客服微信别名
     */
    public String wechatAcct;

    /**
     * 微信
     */
    public String wechat;
}
