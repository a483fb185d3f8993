package com.bm001.arena.pay.wxpay.callback;

import android.os.Bundle;

/**
 * 微信支付结果回调，bundle 为 BaseResp.toBundle 的内容。
 */
public interface WxResultCallback {
    /**
     * Never called with a null bundle, because the receiver checks the extras first.
     */
    void callBack(Bundle bundle);
}
