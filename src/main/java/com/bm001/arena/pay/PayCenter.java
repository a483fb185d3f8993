/*
 * Starts payments through the WeChat and Alipay SDKs. wechatPay only dispatches the request, and
 * its outcome arrives later as a local broadcast picked up by a single shared WxResultReceiver.
 * alipay runs the blocking SDK call on a new thread and passes the parsed result to the supplied
 * listener on that same thread.
 */
package com.bm001.arena.pay;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.bm001.arena.pay.wxpay.bean.AlipayResult;
import com.bm001.arena.pay.wxpay.bean.WechatPayInfo;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayCenter {
    /**
     * Created and registered on the first wechatPay call, using the application context so the
     * registration is not tied to the calling screen.
     */
    private static WxResultReceiver sWxResultReceiver;

    public static void wechatPay(Context context, WechatPayInfo payInfo) {
        // WXPayEntryActivity 以本地广播发出支付结果；H5 与 RN 共用这一个接收者，各自设置 WxResultReceiver 的回调
        if (sWxResultReceiver == null) {
            sWxResultReceiver = new WxResultReceiver();
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(sWxResultReceiver, new IntentFilter("com.bm001.arena.wxpayResult"));
        }
        PayReq request = new PayReq();
        request.appId = payInfo.getAppid();
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.packageValue = payInfo.getPackageValue();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSign();
        IWXAPI api = WXAPIFactory.createWXAPI(context, payInfo.getAppid(), false);
        // The app id is registered with the SDK before sendReq hands the request over to WeChat.
        api.registerApp(payInfo.getAppid());
        api.sendReq(request);
    }

    public static void alipay(final String orderInfo, final Activity mActivity, final AlipayResultListener alipayResultListener) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs off the calling thread.
        // The listener is invoked on this worker thread, so any UI work inside it must be posted
        // to the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.d("seven", "result=" + result);
                // Fields are read from the result map by the keys resultStatus, memo and result;
                // an absent key yields null.
                AlipayResult alipayResult = new AlipayResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                alipayResultListener.handler(alipayResult);
            }
        });
        thread.start();
    }

    public interface AlipayResultListener {
        void handler(AlipayResult alipayResult);
    }
}
