/*
 * Single read-only field with no setter, so it can only be set reflectively.
 */
package com.bm001.arena.pay.wxpay.bean;

/**
 * 支付宝支付参数：payInfo 为服务端签好的订单串，原样交给 PayTask。
 */
public class PayInfoBean {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
