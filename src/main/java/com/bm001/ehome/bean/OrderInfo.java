/*
 * Order summary with title, buyer contact, time, and int codes for payment state, combination and
 * new flag.
 */
package com.bm001.ehome.bean;

public class OrderInfo
{

    public String id;

    public String title;

    /**
     * 服务时间
     */
    public long addTime;

    /**
     * 「5」待付款；「20」待确认；「30」待完成；「40」待服务；「50」待上门；「60」待评价；「-101」超时关闭；「-30」订单拒绝；「-20」订单取消；「100」订单完成；
     */
    public int payState;

    /**
     * 组合单标识
     */
    public int combineState;

    /**
     * An int here, unlike the boolean newFlag in other beans.
     */
    public int newFlag;

    /**
     * 雇主姓名
     */
    public String buyerUserName;

    /**
     * 电话
     */
    public String buyerUserPhone;
}
