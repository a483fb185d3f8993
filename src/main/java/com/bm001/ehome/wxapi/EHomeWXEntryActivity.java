/*
 * Handles the WeChat authorization result. On success it sends the response's code, with the
 * configured WeChat app id and company id, to the grant endpoint. The reply decides the next step.
 * An account with actType 2 and no token is sent to WxBindPhoneActivity with its openId and access
 * token. A registered account's response is broadcast as a WxLoginEvent. Failures broadcast
 * UnAuthEvent. The activity finishes in every case except an error reply or an unmatched type and
 * token pair.
 */
package com.bm001.ehome.wxapi;

import android.content.Intent;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.user.aren.LoginUserResponse;
import com.bm001.arena.app.page.BasisWXEntryActivity;
import com.bm001.arena.app.page.UnAuthEvent;
import com.bm001.arena.app.page.WxLoginEvent;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.bm001.ehome.page.WxBindPhoneActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class EHomeWXEntryActivity extends BasisWXEntryActivity {

    @Override
    public void success(BaseResp baseResp) {
        // Only the code from the auth response is used; the rest of resp is ignored.
        SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
        String code = resp.code;
        wxLogin(code);
    }

    @Override
    public void userCancel() {
        // 用户取消操作
    }

    /**
     * 向后台请求是否需要登录绑定手机号码
     *
     * @param code
     */
    private void wxLogin(String code) {
        String url = BasisConfigConstant.SERVER_URL + "/core/grant/appExplicit";
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("appId", ConfigConstant.getInstance().mWxAppId);
        postParams.put("code", code);
        postParams.put("companyId", ConfigConstant.getInstance().mCompanyId);

        BizNetworkHelp.getInstance().postAsyncHttpJson(url, postParams, new BizNetworkHelp.NetworkCallBack() {
            @Override
            public void onFailure(Object obj) {
                // Network failures are logged, UnAuthEvent is posted and the activity finishes.
                LogUtils.e(obj.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new UnAuthEvent());
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                final LoginUserResponse res = GsonHelper.getInstance().fromJson(obj.toString(), LoginUserResponse.class);
                // res.getData() is read only after an "ok" result.
                if ("ok".equals(res.getResult())) {
                    int type = res.getData().getActType();
                    String token = res.getData().getToken();
                    //判断是否需要登录
                    if (type == 2 && StrUtils.isNull(token)) {
                        //未授权
                        EventBus.getDefault().post(new UnAuthEvent());
                        // Reached when actType is 2 and the token is empty: after UnAuthEvent is
                        // posted, the bind screen receives the openId and access token as extras,
                        // and this activity finishes.
                        Intent intent = new Intent(EHomeWXEntryActivity.this, WxBindPhoneActivity.class);
                        intent.putExtra("openId", res.getData().getOpenid());
                        intent.putExtra("accessToken", res.getData().getAccess_token());
                        startActivity(intent);
                        finish();
                    } else if (type == 3 && StrUtils.isNotNull(token)) {
                        //已注册,直接返回本地授权码和个人信息
                        EventBus.getDefault().post(new WxLoginEvent(res));
                        // For actType 3 with a token, the whole parsed response travels in the
                        // WxLoginEvent; any other pairing of type and token posts nothing and
                        // leaves this activity open.
                        finish();
                    }
                } else {
                    // Error replies show the server message and post UnAuthEvent, but unlike the
                    // network-failure path they do not finish the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(res.getMsg());
                            UIUtils.showToastShort(res.getMsg());
                            EventBus.getDefault().post(new UnAuthEvent());
                        }
                    });

                }
            }
        });
    }

}
