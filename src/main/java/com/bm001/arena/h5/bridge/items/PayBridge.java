/*
 * Starts WeChat or Alipay payment for the page and reports the outcome through
 * PayResult.invokeH5CallBack. WeChat results arrive as a Bundle through the callback registered on
 * WxResultReceiver and go straight to that call's callback. Alipay results arrive on the SDK
 * listener, are copied into a Message and posted to alihandler, which answers through mFunction.
 * Local failures are answered as fail results coded -9995 to -9999, and each code belongs to one
 * failure point.
 */
package com.bm001.arena.h5.bridge.items;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.pay.PayCenter;
import com.bm001.arena.pay.bean.PayResult;
import com.bm001.arena.pay.wxpay.bean.AlipayResult;
import com.bm001.arena.pay.wxpay.bean.PayInfoBean;
import com.bm001.arena.pay.wxpay.bean.WechatPayInfo;
import com.bm001.arena.pay.wxpay.callback.WxResultCallback;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.tbs.CallBackFunction;

import org.json.JSONObject;

public class PayBridge extends BaseBridge implements BridgeHandler {

    public static final String PAY_WXPAY = "arena.biz.pay.wxpay";//用于拉起微信支付。SDK会将参数传给微信完成支付流程
    public static final String ALI_PAY = "arena.biz.pay.alipay";//用于拉起支付宝支付。SDK会将参数传给支付宝完成支付流程

    private Activity mActivity;

    private CallBackFunction mFunction;

    public PayBridge(TbsBridgeWebView webView) {
        super(webView);
    }

    public PayBridge(TbsBridgeWebView webView, String jsApiName) {
        super(webView, jsApiName);
    }

    public PayBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook h5BridgeHook) {
        super(webView, jsApiName, h5BridgeHook);
    }

    @Override
    public void handler(String data, final CallBackFunction function) {
        switch (jsApiName) {
            case PAY_WXPAY:
                try {
                    mActivity = H5BridgeHelper.getActivity(mWebView);
                    // Stored so a later Alipay result can find a callback; the WeChat branch uses
                    // the captured function parameter instead.
                    mFunction = function;
                    Log.i("seven", data);
                    // The WeChat parameters sit under the payInfo key. A missing key or malformed
                    // JSON throws, and the page gets -9997 with the exception message.
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("payInfo");
                    WechatPayInfo wechatPayInfo = GsonHelper.getInstance().fromJson(jsonObject.toString(), WechatPayInfo.class);
                    // Registered before the payment starts, so the result Bundle is parsed with
                    // parseWXPayResult and delivered to this call's callback.
                    WxResultReceiver.setWxResultCallback(new WxResultCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            PayResult.invokeH5CallBack(PayResult.parseWXPayResult(bundle),function);
                        }
                    });
                    if(wechatPayInfo != null){
                        ConfigConstant.getInstance();
                        // The WeChat app id built into the app must equal the appid in the payment
                        // data; otherwise the page gets -9999 and no payment starts. A null stored
                        // app id throws here and ends up in the catch as -9997.
                        if(BasisConfigConstant.mWxAppId.equals(wechatPayInfo.getAppid())){
                            PayCenter.wechatPay(mActivity,wechatPayInfo);
                        }else{
                            PayResult.invokeH5CallBack(new PayResult("-9999", "fail",
                                    "应用内置wx appid和支付参数传入的appid不一致"),function);
                        }
                    }else{
                        PayResult.invokeH5CallBack(new PayResult("-9998", "fail",
                                "传入微信支付参数为空"),function);
                    }
                } catch (Exception e) {
                    PayResult.invokeH5CallBack(new PayResult("-9997", "fail",
                            e.getMessage()),function);
                }
                break;
            case ALI_PAY:
                try {
                    mActivity = H5BridgeHelper.getActivity(mWebView);
                    mFunction = function;
                    Log.i("seven", data);
                    // Unlike the WeChat branch, this one parses the whole request, and payInfo is
                    // read from the bean rather than from a nested JSON object.
                    PayInfoBean payInfoBean = GsonHelper.getInstance().fromJson(data, PayInfoBean.class);
                    if(payInfoBean!= null){
                        PayCenter.alipay(payInfoBean.getPayInfo(), mActivity, new PayCenter.AlipayResultListener() {
                            @Override
                            public void handler(AlipayResult result) {
                                Log.d("支付宝支付结果",result.getResult());
                                // Copies the result into a Bundle under resultStatus, result and
                                // memo and sends it as a message, so parseAliPayResult runs on
                                // alihandler's thread rather than on the listener's thread.
                                Message alipayMap = new Message();
                                alipayMap.what = ALI_PAY_MSG;
                                Bundle bundle = new Bundle();
                                bundle.putString("resultStatus",result.getResultStatus());
                                bundle.putString("result",result.getResult());
                                bundle.putString("memo",result.getMemo());
                                alipayMap.setData(bundle);
                                alihandler.sendMessage(alipayMap);
                            }
                        });
                    }else{
                        // Answers -9996 when parsing yields no bean; any exception thrown in this
                        // branch becomes -9995.
                        PayResult.invokeH5CallBack(new PayResult("-9996", "fail",
                                "支付宝支付参数payInfo为空"),function);
                    }
                } catch (Exception e) {
                    PayResult.invokeH5CallBack(new PayResult("-9995", "fail",
                            e.getMessage()),function);
                }
                break;
        }
    }

    /**
     * alihandler acts only on messages with this what value and ignores all others.
     */
    public int ALI_PAY_MSG = 0x12345678;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this bridge and handles messages there.
     */
    private Handler alihandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == ALI_PAY_MSG){
                Bundle data = msg.getData();
                // The result goes to whichever callback the latest handler call stored; if none is
                // stored, the result is dropped.
                if(mFunction != null){
                    PayResult.invokeH5CallBack(PayResult.parseAliPayResult(data),mFunction);
                }
            }
        }
    };

}
