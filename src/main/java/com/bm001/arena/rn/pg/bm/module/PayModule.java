/*
 * React Native module "pay" that starts Alipay or WeChat Pay through PayCenter and answers JS with
 * a PayResult converted to a map. Each method keeps the callback, checks for "payInfo", registers
 * a result listener and then hands off to the payment SDK. The listener sends status "9000" in the
 * result position and any other status in the error position. Missing payment parameters are
 * answered at once with a failure PayResult.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.pay.PayCenter;
import com.bm001.arena.pay.bean.PayResult;
import com.bm001.arena.pay.wxpay.bean.AlipayResult;
import com.bm001.arena.pay.wxpay.bean.WechatPayInfo;
import com.bm001.arena.pay.wxpay.callback.WxResultCallback;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.util.GsonHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <pre>
 *     desc   : 支付模块
 * </pre>
 */
public class PayModule extends ReactContextBaseJavaModule {
    //  微信支付
    IWXAPI wxAPI;

    private ReactApplicationContext mReactApplicationContext;

    // 支付回调 变量
    private Callback mCallBack;

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
    }

    /**
     * 支付宝支付
     *
     * @param data
     * @param callback
     */
    @ReactMethod
    public void alipay(ReadableMap data, final Callback callback) {
        // Falls back to the foreground activity when the module has no current activity; ac can
        // still be null here and is passed on as it is.
        Activity ac = getCurrentActivity();
        if (ac == null) {
            ac = ArenaBaseActivity.getForegroundActivity();
        }
        mCallBack = callback;
        // For Alipay, "payInfo" is read as a single string and passed straight to PayCenter.
        if (data != null && data.hasKey("payInfo")) {
            PayCenter.alipay(data.getString("payInfo"), ac, new PayCenter.AlipayResultListener() {
                @Override
                public void handler(AlipayResult result) {
                    Log.d("支付宝支付结果", result.getResult());
                    PayResult payResult = new PayResult(result.getResultStatus(), result.getResult(), result.getMemo());
                    // Only status "9000" is treated as success, and its result text is replaced
                    // with "success" before conversion; every other status returns the whole
                    // PayResult as the error argument.
                    if ("9000".equals(payResult.getResultStatus())) {
                        payResult.setResult("success");
                        callback.invoke(null, ReactCommon.convertObjectToWritableMap(payResult));
                    } else {
                        WritableMap writableMap = ReactCommon.convertObjectToWritableMap(payResult);
                        callback.invoke(writableMap, null);
                    }
                }
            });
        } else {
            // Null data or no "payInfo" fails at once with status "-9995" and a message saying the
            // payment parameters are empty.
            PayResult payResult = new PayResult("-9995", "fail", "支付参数为空");
            if (callback != null) {
                callback.invoke(ReactCommon.convertObjectToWritableMap(payResult), null);
            }
        }


    }


    /**
     * 微信支付
     *
     * @param data
     * @param callback
     */
    @ReactMethod
    public void wxpay(ReadableMap data, final Callback callback) {

        Log.i("pay", "pay-wxpay");
        // Unlike alipay there is no foreground-activity fallback; with no current activity the
        // method returns and the callback is never invoked.
        Activity ac = getCurrentActivity();
        if (ac == null) {
            return;
        }
        mCallBack = callback;

        if (data != null && data.hasKey("payInfo")) {

            // For WeChat, "payInfo" is a map; it is turned into JSON text so Gson can bind it to
            // WechatPayInfo.
            String payInfoOb = ReactCommon.convertReadableToJsonObject(data.getMap("payInfo")).toString();

            WechatPayInfo payInfo = GsonHelper.getInstance().fromJson(payInfoOb, WechatPayInfo.class);

            // If Gson yields null, nothing is started and the callback is not invoked.
            if (payInfo != null) {
                String appId = payInfo.getAppid();
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                wxAPI = WXAPIFactory.createWXAPI(ac, appId, false);
                //将应用的appId注册到微信
                wxAPI.registerApp(appId);
                // The result listener is set before PayCenter.wechatPay runs, so it is in place by
                // the time a result bundle comes back.
                WxResultReceiver.setWxResultCallback(new WxResultCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        // The result bundle is parsed into a PayResult and split on "9000" the
                        // same way as for Alipay.
                        PayResult payResult = PayResult.parseWXPayResult(bundle);
                        if ("9000".equals(payResult.getResultStatus())) {
                            callback.invoke(null, ReactCommon.convertObjectToWritableMap(payResult));
                        } else {
                            callback.invoke(ReactCommon.convertObjectToWritableMap(payResult), null);
                        }
                    }
                });
                PayCenter.wechatPay(getCurrentActivity(), payInfo);
            }


        } else {
            // Missing WeChat parameters fail at once with status "-9998" and a message saying the
            // WeChat payment parameters are empty.
            PayResult payResult = new PayResult("-9998", "fail", "传入微信支付参数为空");
            if (callback != null) {
                callback.invoke(ReactCommon.convertObjectToWritableMap(payResult), null);
            }
        }


    }


    @Override
    public String getName() {
        return "pay";
    }
}
