/*
 * Forwards each received broadcast's extras to a static callback, and ignores the broadcast when
 * no callback is set or it has no extras.
 */
package com.bm001.arena.pay.wxpay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.pay.wxpay.callback.WxResultCallback;

/**
 * 接收 WXPayEntryActivity 发出的支付结果广播（com.bm001.arena.wxpayResult），交给当前等待结果的页面。
 * 回调是全局的，后一次支付会替换前一次的回调。
 */
public class WxResultReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives the page that set it until it is replaced or cleared with null.
     */
    private static WxResultCallback mWxResultCallback;

    public static void setWxResultCallback(WxResultCallback wxResultCallback) {
        mWxResultCallback = wxResultCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mWxResultCallback != null && intent.getExtras() != null) {
            mWxResultCallback.callBack(intent.getExtras());
        }
    }
}
