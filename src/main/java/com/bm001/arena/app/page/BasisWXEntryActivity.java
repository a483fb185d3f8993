/*
 * Abstract WeChat callback screen that handles WeChat requests and responses for both login and
 * sharing. onCreate and onNewIntent create the Umeng WeChat handler and feed the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. When RnApplication's flag shows the call
 * came through Umeng sharing, both callbacks pass the event to Umeng, clear the flag and finish.
 * Otherwise the code routes by type and error code: login success goes to the subclass's success,
 * and a share result triggers ExtraBridge callbacks and a local broadcast. Failures post
 * UnAuthEvent, and openApp returns to an RN page or the splash screen. Apart from a stray login
 * cancel and some unmatched successes, each path ends in finish().
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public abstract  class BasisWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Refreshed on every create and new intent, so it always holds the Umeng handler for the
     * current intent.
     */
    protected UMWXHandler mWxHandler = null;
    private Context mContext;
    IWXAPI wxAPI;
    /**
     * Compared with BaseResp.getType() to tell a login response from a share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        SLog.I("WXCallbackActivity onNewIntent");
        // The new intent must be set before register(), because handleIntent reads getIntent().
        setIntent(paramIntent);
        createWxHandler();
        register();
    }

    private void createWxHandler() {
        mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android 8.0 上透明Activity重置屏幕方向
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);
        createWxHandler();
        mContext = this;
        register();
    }

    private void register() {
        wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), BasisConfigConstant.mWxAppId, false);
        wxAPI.registerApp(BasisConfigConstant.mWxAppId);
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Uses reflection to write SCREEN_ORIENTATION_UNSPECIFIED into the hidden mActivityInfo field.
     * Any reflection failure is caught and reported as false.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reads the hidden Window styleable and calls the hidden ActivityInfo.isTranslucentOrFloating
     * through reflection. Any failure leaves the answer false, so the orientation fix is then
     * skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Throwable e) {
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 如果非已应用友盟SDK的Activity调起，则使用友盟SDK处理
        if (RnApplication.getInstance().isUsedUMSharaAPIHander() && mWxHandler != null) {
            try {
                try {
                    mWxHandler.getWXEventHandler().onReq(baseReq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }
            // 不标记则引起应用自身activity不回调
            RnApplication.getInstance().setUsedUMSharaAPIHander(false);
            finish();
        } else {
            switch (baseReq.getType()) {
                // This type is handled as a ShowMessageFromWX request. It opens the app with a
                // null page parameter.
                case 4:// 微信启动本应用展示消息
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                    openApp(null);
                    break;
            }
        }
    }

    /**
     * With a foreground activity, the page taken from param is opened in place when that activity
     * is an RNActivity, otherwise through openRNPage. With no foreground activity, SplashActivity
     * starts and receives {"key": param} as openPageParam only when param is non-empty. The method
     * always finishes this activity.
     */
    public void openApp(String param) {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        JSONObject object = new JSONObject();
        object.put("key", param);
        if (activity != null) {
            String page = object.getString("key");
            if (activity instanceof RNActivity) {
                RNActivity.gotoRoute(activity, page, "", "0xe8e5");
            } else {
                RNActivity.openRNPage(page, "", "0xe8e5");
            }
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            if (!TextUtils.isEmpty(param)) {
                intent.putExtra("openPageParam", object.toJSONString());
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i(TAG, "onResp:------>");
        LogUtils.i(TAG, "error_code:---->" + baseResp.errCode);

        // 如果非已应用友盟SDK的Activity调起，则使用友盟SDK处理
        if (RnApplication.getInstance().isUsedUMSharaAPIHander() && mWxHandler != null && baseResp != null) {
            try {
                try {
                    mWxHandler.getWXEventHandler().onResp(baseResp);
                } catch (Exception e) {
                    SLog.error(e);
                }
            } catch (Throwable e) {
            }
            // 不标记则引起应用自身activity不回调
            RnApplication.getInstance().setUsedUMSharaAPIHander(false);
            finish();
        } else {
            // Response type 19 is cast to a mini-program response, and its extMsg is used as the
            // page to open. The error-code switch below still runs for that type, but with ERR_OK
            // neither inner case matches it.
            int returnType = baseResp.getType();
            // 小程序返回本应用
            if (baseResp.getType() == 19) {
                WXLaunchMiniProgram.Resp resp =(WXLaunchMiniProgram.Resp) baseResp;
                String str = resp.extMsg;
                openApp(str);
            }
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    switch (returnType) {
                        case RETURN_MSG_TYPE_LOGIN:
                            // The auth code is only logged here. The full response goes to the
                            // subclass's success() for the actual login exchange.
                            String code = ((SendAuth.Resp) baseResp).code;
                            LogUtils.i(TAG, "code:------>" + code);
                            UMUtil.onEvent(this, "weixinLoginSuccess");
                            success(baseResp);
                            finish();
                            break;
                        case RETURN_MSG_TYPE_SHARE:
                            // Notifies every pending bridge share callback of success, then
                            // broadcasts the result.
                            ExtraBridge.invokeSuccessCallBackAll();
                            hint(true, "分享成功");
                            finish();
                            break;
                    }
                    break;
                // A cancelled request and a denied request are handled together. Both notify
                // listeners of failure and call userCancel(); only a share is reported as a failed share.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    if(baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED){
                        UIUtils.showToastShort("拒绝授权微信登录");
                    }

                    // UnAuthEvent lets the login screen close its progress dialog. For non-login
                    // responses the share failure is also reported.
                    EventBus.getDefault().post(new UnAuthEvent());
                    if (returnType != RETURN_MSG_TYPE_LOGIN) {
                        ExtraBridge.invokeFailCallBackAll();
                        hint(false, "分享失败");
                    }
                    userCancel();
                    finish();
                    break;

                // Any other error code fails without calling userCancel and without a toast.
                default:
                    EventBus.getDefault().post(new UnAuthEvent());
                    if (returnType != RETURN_MSG_TYPE_LOGIN) {
                        ExtraBridge.invokeFailCallBackAll();
                        hint(false, "分享失败");
                    }
                    finish();
                    break;
            }
        }
    }

    abstract public void userCancel();

    abstract public void success(BaseResp baseResp);

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for that
     * action get the success flag and message.
     */
    public void hint(boolean isSuccess, String text) {
        Intent intent = new Intent("com.bm001.arena.rn.pg.bm.module.callbackReceiver").putExtra("success", isSuccess)
                .putExtra("message", text);
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // The API object created in register() is unregistered and detached. register() may have
        // run more than once, but only the last instance is released here.
        super.onDestroy();
        if (wxAPI != null) {
            wxAPI.unregisterApp();
            wxAPI.detach();
        }
    }
}
