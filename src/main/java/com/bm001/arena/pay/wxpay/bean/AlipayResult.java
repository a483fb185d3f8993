/*
 * Immutable trio of strings set once in the constructor: status, memo and result text. Compare the
 * status with equals, since it is a String.
 */
package com.bm001.arena.pay.wxpay.bean;

/**
 * 支付宝 PayTask.payV2 的结果（resultStatus 为 "9000" 时支付成功）。
 */
public class AlipayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public AlipayResult(String resultStatus, String memo, String result) {
        this.resultStatus = resultStatus;
        this.memo = memo;
        this.result = result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
