/*
 * Binds a phone number to a WeChat login. sendCode checks the number and requests an SMS code on a
 * background pool, then starts the inherited countdown on the main thread. doBinding checks the
 * number and code, then posts them with the openId, company id and, when complete, wxUserInfo to
 * the phone-login endpoint. A successful bind is broadcast as a WxLoginEvent on the default
 * EventBus and the screen finishes; any other result shows the server's message. openId,
 * wxUserInfo, the SMS views and myCountDownTimer are inherited from BasisWxBindPhoneActivity.
 */
package com.bm001.ehome.page;

import android.view.View;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.aren.LoginUserResponse;
import com.bm001.arena.app.page.BasisWxBindPhoneActivity;
import com.bm001.arena.app.page.WxLoginEvent;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WxBindPhoneActivity extends BasisWxBindPhoneActivity {



    @Override
    public void sendCode(String phone) {
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        UMUtil.onEvent(this, "sendAuthenticationCode");
        // The body holds only the key id and the secret that LoginActivity.getSecret builds from
        // the phone; the phone is not sent as a separate field here.
        final Map<String, Object> param = new HashMap<>(2);
        param.put("keyId", ConfigConstant.getInstance().mKeyId);
        param.put("secret", LoginActivity.getSecret(phone));
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The blocking POST runs on the long pool so the UI thread is not held, and its
                // result is handed back to the main thread because the views below may only be
                // touched there.
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/verify/appSend", param);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response changes nothing on screen and shows no toast.
                        if (simpleResponseData != null) {
                            if ("ok".equals(simpleResponseData.result)) {
                                // The send button is swapped for the wait label and the timer
                                // starts only on an "ok" result, so a rejected request never
                                // starts a countdown.
                                mTvSmsCode.setVisibility(View.INVISIBLE);
                                mTvSmsCodeWait.setVisibility(View.VISIBLE);
                                myCountDownTimer.start();
                                UIUtils.showToastShort("验证已发送");
                            } else {
                                UIUtils.showToastShort(simpleResponseData.msg);
                            }
                        }
                    } // end run
                });
            } // end run
        });
    }





    @Override
    protected void doBinding(String phone, String smsCode) {
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        if (StrUtils.isNull(smsCode)) {
            UIUtils.showToastShort("请输入验证码");
            return;
        }

        UMUtil.onEvent(this, "bindWX");
        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/phoneLogin";
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("phone", phone);
        postParams.put("verifychkcode", smsCode);
        postParams.put("companyId", ConfigConstant.getInstance().mCompanyId);
        postParams.put("userType", "3");
        postParams.put("openId", openId);
        // A failure while reading the channel name is only printed, and the request still goes out
        // without channelName.
        try {
            postParams.put("channelName", AppUtils.getUmengChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // wxUserInfo is attached only when both its unionid and openid are non-empty; otherwise
        // the bare openId field alone identifies the WeChat account.
        if (wxUserInfo != null && StrUtils.isNotNull(wxUserInfo.getUnionid()) && StrUtils.isNotNull(wxUserInfo.getOpenid())) {
            postParams.put("wechatUserForm", wxUserInfo);
        }

        BizNetworkHelp.getInstance().postAsyncHttpJson(url, postParams, new BizNetworkHelp.NetworkCallBack() {
            @Override
            public void onFailure(Object obj) {
                // Network failures are only logged: no toast is shown and the activity stays open.
                LogUtils.e(obj.toString());
            }

            @Override
            public void onSuccess(Object obj) {
                // On an "ok" result the event is posted and the activity finishes directly from
                // this callback, while the error toast is moved to the UI thread with
                // runOnUiThread.
                final LoginUserResponse res = GsonHelper.getInstance().fromJson(obj.toString(), LoginUserResponse.class);
                if ("ok".equals(res.getResult())) {
                    EventBus.getDefault().post(new WxLoginEvent(res));
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showToastShort(res.getMsg());
                        }
                    });

                }
            }
        });
    }

}
