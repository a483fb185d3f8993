/*
 * Seven read-only strings for a WeChat payment request. With no setters or constructor they can
 * only be set reflectively, so a key missing from the JSON leaves its getter returning null.
 */
package com.bm001.arena.pay.wxpay.bean;

/**
 * 微信支付参数（服务端下单返回），字段名与 JSON 键一致，由 Gson 解析后交给 PayCenter.wechatPay。
 */
public class WechatPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageValue;
    private String noncestr;
    /**
     * Kept as a String, so no numeric conversion happens here.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
