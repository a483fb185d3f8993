/*
 * Base login screen that finds the shared views, sends each tap to an abstract step (send code,
 * code login, password login, forgot password) and handles every successful login the same way.
 * Subclasses supply the layout through getLogicPageLayout and make the network calls, then pass
 * the response to afterLoginSuccess. On success, that method stores the token and user through
 * UserInfoManager and switches pages through PageSwtichControl. WeChat login sends an auth request
 * through the IWXAPI registered in onCreate, and the result comes back as an EventBus event. A
 * WxLoginEvent joins the same success path; an UnAuthEvent only closes the progress dialog.
 */
package com.bm001.arena.app.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.aren.LoginUserResponse;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.page.bean.LoginData;
import com.bm001.arena.app.page.bean.LoginDataUser;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录、注册、忘记密码
 */
public abstract class BasisLoginActivity extends ArenaBaseActivity implements View.OnClickListener
{
    protected EditText mEtPhone, smsCode, mEtPwd;
    /**
     * The Boolean tag on mTvLoginTypeSwitch records the current mode: true means password login
     * and false means SMS code login. onClick reads it both to choose the login call and to flip
     * the layout.
     */
    protected TextView getSmsCode, getSmsCodeWait, mTvLoginTypeSwitch;
    private View mTvForgetPwd;
    protected TextView loginBtn;
    /**
     * Shared with subclasses and cancelled in onDestroy. Its onFinish restores the send-code
     * button.
     */
    protected MyCountDownTimer myCountDownTimer;
    protected View loginProtocol, loginProtocolPri, loginWx;
    /**
     * Created once by registToWX. wxLogin uses it without a null check, so onCreate must run
     * registToWX first.
     */
    protected IWXAPI mWxApi;

    protected View mRlCodeContainer, mRlPasswordContainer;
    protected EditText login_phone_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigConstant.getInstance();
        // The JZJ app tints the status bar with the configured theme colour. Color.parseColor
        // throws IllegalArgumentException if that string is not a valid colour. Other apps get a
        // white bar. The final argument asks for dark status-bar icons.
        StatusBarCompat.setStatusBarColor(this, BasisConfigConstant.isBm001JZJApp() ? Color.parseColor(ConfigConstant.getInstance().mMainThemeColor) : Color.WHITE, true);
        // The layout must be set before initLoginView, because every findViewById there searches
        // it.
        setContentView(getLogicPageLayout());
        initLoginView();

        registToWX();

        // Registration lets onWxLoginEvent and onMessageEvent receive events. onDestroy
        // unregisters, so each register is paired with one unregister per activity instance.
        EventBus.getDefault().register(this);

        RnApplication.getInstance().preLoadRN(false);
    }

    protected abstract int getLogicPageLayout();

    /**
     * Every view except loginProtocol is used without a null check, so a subclass layout must
     * contain all the other ids.
     */
    protected void initLoginView() {
        mEtPhone = findViewById(R.id.login_phone_et);

        smsCode = findViewById(R.id.login_sms_tv);
        getSmsCode = findViewById(R.id.get_sms_code);
        getSmsCodeWait = findViewById(R.id.get_sms_code_wait);

        mEtPwd = findViewById(R.id.login_password);

        loginBtn = findViewById(R.id.login_bind_btn);
        loginProtocol = findViewById(R.id.login_protocol);
        loginProtocolPri = findViewById(R.id.login_protocol_privacy);
        loginWx = findViewById(R.id.login_with_wx);

        // Code和Password切换
        mRlCodeContainer = findViewById(R.id.rl_code_container);
        mRlPasswordContainer = findViewById(R.id.rl_password_container);
        mTvLoginTypeSwitch = findViewById(R.id.tv_login_type_switch);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
        // Starts in code mode. The switch label is shown only for ehome projects; otherwise it
        // keeps the layout's own visibility.
        mTvLoginTypeSwitch.setTag(false);
        if (ConfigConstant.checkProjectTag("ehome_")) {
            mTvLoginTypeSwitch.setVisibility(View.VISIBLE);
        }

        getSmsCode.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        if (null != loginProtocol)
            loginProtocol.setOnClickListener(this);
        loginProtocolPri.setOnClickListener(this);
        loginWx.setOnClickListener(this);
        mTvLoginTypeSwitch.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        // 60 s total with a 1 s tick, so onTick runs about once a second and shows the seconds
        // left.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        // With no phone field the phone is the empty string. That fails the check below and only a
        // toast is shown.
        String phone = mEtPhone != null ? mEtPhone.getText().toString() : "";
        if (v.getId() == R.id.get_sms_code) {
            if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
                // The field's hint text doubles as the error message shown for an empty or invalid
                // number.
                UIUtils.showToastLong(mEtPhone.getHint().toString());
            } else {
                // After the code request, focus moves to the code field so the user can type the
                // SMS code at once.
                sendCode(phone);
                smsCode.setFocusable(true);
                smsCode.setFocusableInTouchMode(true);
                smsCode.requestFocus();
            }
        } else if (v.getId() == R.id.login_bind_btn) {//登录
            UIUtils.hideIME(mEtPhone);
            // The JZJ app always logs in by password. Otherwise, password mode (tag true) logs in
            // only in the ehome app and does nothing elsewhere. Code mode passes the phone and the
            // typed code to phoneAndCodeLogin.
            if (BasisConfigConstant.isBm001JZJApp()) {
                passwordLogin();
            } else {
                if (Boolean.TRUE.equals(mTvLoginTypeSwitch.getTag())) {
                    if (ConfigConstant.isEhomeApp()) {
                        passwordLogin();
                    }
                } else {
                    phoneAndCodeLogin(phone, smsCode.getText().toString());
                }
            }
        } else if (v.getId() == R.id.login_protocol) {
            ARouter.getInstance().build("/basisapp/normalWebView")
                    .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                    .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                    .navigation();
        } else if (v.getId() == R.id.login_protocol_privacy) {
            ARouter.getInstance().build("/basisapp/normalWebView")
                    .withString("title", "隐私政策")
                    .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                    .navigation();
        } else if (v.getId() == R.id.login_with_wx) {
            wxLogin();
        } else if (v.getId() == R.id.tv_login_type_switch) {// 切换至验证码或密码登录
            // In the JZJ app this label acts as a forgot-password link instead of a mode switch.
            if (BasisConfigConstant.isBm001JZJApp()) {
                forgetPwd();
            } else {
                // isPwd is true when the current mode is code, meaning the tap switches to
                // password. Example: the tag is false, so the password box, forgot link and
                // "验证码登录" label appear, both code buttons hide, and the tag becomes true. The next
                // tap reverses this, leaving the wait label INVISIBLE so its space is kept.
                boolean isPwd = Boolean.FALSE.equals(mTvLoginTypeSwitch.getTag());
                mRlPasswordContainer.setVisibility(isPwd ? View.VISIBLE : View.GONE);
                mRlCodeContainer.setVisibility(isPwd ? View.GONE : View.VISIBLE);
                mTvForgetPwd.setVisibility(isPwd ? View.VISIBLE : View.GONE);
                if (isPwd) {
                    getSmsCode.setVisibility(View.GONE);
                    getSmsCodeWait.setVisibility(View.GONE);
                } else {
                    getSmsCode.setVisibility(View.VISIBLE);
                    getSmsCodeWait.setVisibility(View.INVISIBLE);
                }

                mTvLoginTypeSwitch.setText(isPwd ? "验证码登录" : "密码账号登录");
                mTvLoginTypeSwitch.setTag(isPwd);
                UIUtils.hideIME(mEtPhone);
            }
        } else if (v.getId() == R.id.tv_forget_pwd) {
            forgetPwd();
        }
    }

    protected abstract void sendCode(String phone);

    protected abstract void phoneAndCodeLogin(String phone, String code);

    protected abstract void passwordLogin();

    protected abstract void forgetPwd();

    /**
     * Inner (non-static) class so its callbacks can reach the activity's code buttons.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cancelling here is harmless after the countdown has ended. The send button comes
            // back and the wait label is hidden but still takes up space.
            myCountDownTimer.cancel();
            getSmsCode.setVisibility(View.VISIBLE);
            getSmsCodeWait.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time left, e.g. 59,500 ms shows "59s".
            getSmsCodeWait.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no further ticks touch views of a destroyed activity. The
        // WeChat API is detached and any open progress dialog is closed.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        if (mWxApi != null) mWxApi.detach();
        dismissProgressDialog();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 公钥加密
    protected static String encrypt(String content, String publicKey) throws Exception {
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Takes the login response from subclasses or from onWxLoginEvent. A failed result or null
     * data closes the dialog and shows the server message. That step runs through runOnUiThread,
     * so the caller may be on any thread. Otherwise data must be a LoginData, or the cast throws.
     */
    protected void afterLoginSuccess(final SimpleResponseData body) {
        if (!body.isSuccess() || null == body.data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort(body.msg);
                }
            });
        } else {
            LoginData data = (LoginData) body.data;
            // The JZJ app stores the token at once and saves the user's company id both to the
            // shared-preference cache and to ConfigConstant.
            if (BasisConfigConstant.isBm001JZJApp()) {
                UserInfoManager.AuthInfo.setToken(data.token);
                if (data.user != null) {
                    CacheApplication.getInstance().refreshSpCache("debugCompanyId", String.class, data.user.companyId, false);
                    ConfigConstant.getInstance().mCompanyId = data.user.companyId;
                }
            }
            doLoginSuccess(data);
        }
    }

    /**
     * Records the login analytics event and registers the push device token when the application
     * context is a BasisAppApplication. It then finishes the login in afterLogin.
     */
    private void doLoginSuccess(LoginData data) {
        // 登陆统计
        UMUtil.onEvent(this, "loginSuccess");

        Context context = UIUtils.getContext();
        if (context instanceof BasisAppApplication) {
            ((BasisAppApplication) context).registerUser2UmDeviceToken(UserInfoManager.AuthInfo.getUmDeviceToken());
        }

        afterLogin(data);
    }

    /**
     * Delivered on the main thread. The WeChat login response is wrapped in a SimpleResponseData
     * so it takes the same path as an account login. Its data must therefore also be a LoginData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginEvent(WxLoginEvent event) {
        LoginUserResponse userResponse = event.userResponse;
        // 微信登录（或绑定手机号）成功后和账号登录一样保存登录信息并进入首页
        SimpleResponseData body = new SimpleResponseData();
        body.result = userResponse.getResult();
        body.msg = userResponse.getMsg();
        body.data = userResponse.getData();
        afterLoginSuccess(body);
    }

    /**
     * Builds the UserInfo saved by UserInfoManager, stores the token again, registers the device
     * token, and leaves the login screen.
     */
    private void afterLogin(LoginData data) {
        // The user fields are copied only when data.user is present.
        LoginDataUser user = data.user;
        UserInfo userInfo = new UserInfo();
        userInfo.token = data.token;
        if (user != null) {
            userInfo.name = user.name;
            userInfo.phone = user.phone;
            userInfo.photo = user.headImgUrl;
            userInfo.userId = user.id;
            userInfo.shopCode = user.shopId;
        }

        UserInfoManager.getInstance().loginSuccess(userInfo);

        // data.userId is passed as accountId. The account and image token are passed as empty
        // strings, so setLoginSuccessData saves an empty accid and yx token.
        setLoginSuccessData(true, data.token, data.userId,
                data.user != null ? data.user.name : "",
                data.user != null ? data.user.headImgUrl : "",
                "",
                "");

        BasisAppApplication.getInstance().registerUser2UmDeviceToken(UserInfoManager.AuthInfo.getUmDeviceToken());
        gotoNext();
    }

    /**
     * Of its arguments, only the token, accid and imToken are written to UserInfoManager.AuthInfo.
     */
    private void setLoginSuccessData(boolean isLogin, String token, String accountId, String userName, String userPortrait, String accid, String imToken) {
        UserInfoManager.AuthInfo.setToken(token);
        UserInfoManager.AuthInfo.setAccid(accid);
        UserInfoManager.AuthInfo.setYxToken(imToken);
    }

    private void gotoNext() {
        // The progress dialog opened for the login is closed before the page switch.
        MessageManager.closeProgressDialog();
        PageSwtichControl.getInstance().switchPage(this, 2, 1);
    }

    /**
     * 注册微信
     */
    private void registToWX() {
        // The API object is created only once per activity, but the app id is registered again on
        // each call.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), BasisConfigConstant.mWxAppId, false);
        }
        mWxApi.registerApp(BasisConfigConstant.mWxAppId);
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        // With WeChat not installed, only a toast is shown and no progress dialog is opened.
        if (!mWxApi.isWXAppInstalled()) {
            UIUtils.showToastShort("您还未安装微信客户端");
            return;
        }
        UMUtil.onEvent(this, "weixinLogin");
        // The dialog stays open until a login finishes, or until an UnAuthEvent from the WeChat
        // callback screen reaches onMessageEvent.
        MessageManager.showProgressDialog("登录中...", true);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The state "fromlogin" is sent with the request and comes back
        // with the response.
        req.scope = "snsapi_userinfo";
        req.state = "fromlogin";
        mWxApi.sendReq(req);
    }

    /**
     * A cancelled, denied or failed WeChat response posts UnAuthEvent, which only closes the login
     * progress dialog here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnAuthEvent event) {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        MessageManager.closeProgressDialog();
    }
}
