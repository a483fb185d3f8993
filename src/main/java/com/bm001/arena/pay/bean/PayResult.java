/*
 * Holds a payment outcome in a shape shared by WeChat and Alipay results and forwards it to an H5
 * callback. Both parsers map success to status "9000", so invokeH5CallBack needs only that one
 * code to choose between a success reply and an error reply.
 */
package com.bm001.arena.pay.bean;

import android.os.Bundle;

import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.tbs.CallBackFunction;

/**
 * 支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public static PayResult parseWXPayResult(Bundle bundle) {
        int type = bundle.getInt("_wxapi_baseresp_errcode");
        String msg = bundle.getString("_wxapi_baseresp_errstr");
        // WeChat code 0 is rewritten as "9000" with an empty memo. Any other code is kept as text,
        // e.g. -2 becomes "-2" with result "fail" and the SDK's error string as memo.
        if (type == 0) {//支付成功
            return new PayResult("9000", "success", "");
        }
        return new PayResult(Integer.toString(type), "fail", msg);
    }

    public static PayResult parseAliPayResult(Bundle bundle) {
        String resultStatus = bundle.getString("resultStatus");
        String result = bundle.getString("result");
        String memo = bundle.getString("memo");
        // On success the SDK's result and memo are dropped; any other status passes through
        // unchanged.
        if ("9000".equals(resultStatus)) {
            return new PayResult(resultStatus, "success", "");
        }
        return new PayResult(resultStatus, result, memo);
    }

    public static void invokeH5CallBack(PayResult payResult ,CallBackFunction jsFunction) {
        // The whole object is serialized, so the H5 side gets resultStatus, result and memo as
        // JSON fields in both branches.
        String json = GsonHelper.getInstance().toJson(payResult);
        if ("9000".equals(payResult.getResultStatus())) {//成功
            jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(json));
        } else {
            jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(json));
        }
    }
}
