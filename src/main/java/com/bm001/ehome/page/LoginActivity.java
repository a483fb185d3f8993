/*
 * Login screen built on a shared base login activity, filling its hooks for layout, per-flavor
 * view set-up, forgotten password, SMS code sending and two login requests. The ConfigConstant
 * flags isBm001JZJApp, isEhomeApp and isJZJCustomShell decide which header, form and request
 * fields are used. postHttp calls run on the long thread pool and reach views only through
 * runnables posted to the main thread, while both logins use postAsyncHttp. Each login shows a
 * progress dialog, passes success to the inherited afterLoginSuccess and closes the dialog only on
 * failure.
 */
package com.bm001.ehome.page;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.BasisLoginActivity;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.bean.CompanyInfo;
import com.bm001.arena.app.page.bean.LoginData;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BasisLoginActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Company details are fetched only for non-JZJ builds with a non-empty mCompanyId;
        // otherwise this class never fills the logo, name and slogan views.
        if (!ConfigConstant.getInstance().isBm001JZJApp() && !TextUtils.isEmpty(ConfigConstant.getInstance().mCompanyId)) {
            //获取企业信息
            loadCompanyInfo();
        }
        if (ConfigConstant.isJZJCustomShell()) {
            //定制壳：在登录页面不展示企业名称
            findViewById(R.id.tv_company_name).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLogicPageLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initLoginView() {

        super.initLoginView();

        // JZJ builds show their own header, start on the password form, turn the switch link into
        // a forgotten-password link and offer registration; other builds show the eHome header and
        // hide WeChat login.
        if (ConfigConstant.getInstance().isBm001JZJApp()) {
            mTvLoginTypeSwitch.setText("忘记密码？");

            findViewById(R.id.rl_jzj_header).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_code_container).setVisibility(View.GONE);
            findViewById(R.id.rl_password_container).setVisibility(View.VISIBLE);

            View companyRegisterTv = findViewById(R.id.tv_company_register);
            companyRegisterTv.setVisibility(View.VISIBLE);
            companyRegisterTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration is the RNActivity page named Register, opened with a title and
                    // an empty third argument.
                    RNActivity.openRNPage("Register", "家政公司注册", "");
                }
            });

        } else {
            //eHome的头部
            findViewById(R.id.ll_ehome_header).setVisibility(View.VISIBLE);
            //隐藏微信登录
            findViewById(R.id.wechat_login_container).setVisibility(View.GONE);
        }
    }

    /**
     * Forgotten password is handled by the ForgetPassword RNActivity page rather than a native
     * screen.
     */
    @Override
    protected void forgetPwd() {
        //忘记密码
        RNActivity.openRNPage("ForgetPassword", "忘记密码", "");
    }

    /**
     * Fetches company details by mCompanyId on the long pool and fills logo, name and slogan
     * inside a runnable posted with runInMainThread. A null response or null data leaves the views
     * unchanged and shows nothing.
     */
    private void loadCompanyInfo() {

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("id", ConfigConstant.getInstance().mCompanyId);
                SimpleResponseData res = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/company/queryById", param, CompanyInfo.class);
                if (res != null && res.data != null) {
                    CompanyInfo companyInfo = (CompanyInfo) res.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView logoImg = (ImageView) findViewById(R.id.civ_logourl);
                            TextView nameTv = (TextView) findViewById(R.id.tv_name);
                            TextView sloganTv = (TextView) findViewById(R.id.tv_slogan);
                            // An empty or null logoUrl falls back to a fixed default image
                            // address, so url is never empty.
                            String url = TextUtils.isEmpty(companyInfo.logoUrl) ? "http://oss.company.example/arena/arenaimg/prod/defaultIcon/defaultShop.png" : companyInfo.logoUrl;
                            // 16 px corner radius, a colour placeholder while loading, the default
                            // shop drawable on error, and a square size of 5.5 times getDip10();
                            // if getDip10() returned 30, the image would be 165 by 165.
                            RequestOptions options = RequestOptions
                                    .bitmapTransform(new RoundedCorners(16))
                                    .placeholder(new ColorDrawable(0xFF888888))
                                    .error(R.drawable.default_shop_head_photo)
                                    .fallback(new ColorDrawable(0xFFFF0000))
                                    .override((int) (5.5 * UIUtils.getDip10()), (int) (5.5 * UIUtils.getDip10()));
                            // Glide exceptions, such as a load for a destroyed activity, are
                            // swallowed so the name and slogan are still set.
                            try {
                                Glide.with(LoginActivity.this)
                                        .asBitmap()
                                        .load(url)
                                        .apply(options)
                                        .into(logoImg);
                            } catch (Exception ignored) {
                            }
                            nameTv.setText(companyInfo.name);
                            sloganTv.setText(companyInfo.slogan);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the SMS request secret from the phone and the current epoch milliseconds, then
     * encrypts it with mPublicKey via the inherited encrypt. For phone P at time T the plain
     * string is phone&P@behaviour&5@timestamp&T, so each call gives a different secret.
     */
    public static String getSecret(String phone) {
        String secret = String.format("phone&%s@behaviour&5@timestamp&%s", phone, String.valueOf(new Date().getTime()));
        try {
            secret = encrypt(secret, ConfigConstant.getInstance().mPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secret;
    }

    @Override
    public void sendCode(String phone) {
        //发送验证码
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {

            // Empty or malformed numbers stop here, before the analytics event and any network
            // call.
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }

        // 发送验证码统计事件
        UMUtil.onEvent(this, "sendAuthenticationCode");
        final Map<String, Object> param = new HashMap<>(2);
        param.put("keyId", ConfigConstant.getInstance().mKeyId);

        param.put("secret", getSecret(phone));
        // The post runs on the long pool; its result is handled back on the main thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/verify/appSend", param);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response gives no feedback and leaves the send button as it was.
                        if (simpleResponseData != null) {
                            // Only result ok hides the send button, shows the waiting view and
                            // starts myCountDownTimer; any other result shows the server's msg and
                            // changes no views.
                            if ("ok".equals(simpleResponseData.result)) {
                                getSmsCode.setVisibility(View.INVISIBLE);
                                getSmsCodeWait.setVisibility(View.VISIBLE);
                                myCountDownTimer.start();
                                UIUtils.showToastShort("验证码已发送");
                            } else {
                                UIUtils.showToastShort(simpleResponseData.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void phoneAndCodeLogin(final String phone, String code) {
        //验证信息是否完整
        if (StrUtils.isNull(phone) || !StrUtils.checkPhone(phone)) {
            UIUtils.showToastShort("请输入正确的手机号");
            return;
        }
        if (StrUtils.isNull(code)) {
            UIUtils.showToastShort("请输入验证码");
            return;
        }

        // onFailure closes this dialog; the success path only calls afterLoginSuccess.
        MessageManager.showProgressDialog("登录中...", true);

        // 发送登陆统计事件
        UMUtil.onEvent(this, "login");

        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/phoneLogin";

        Map<String, Object> param = new HashMap<>();
        // Brand, model and OS release joined by spaces, e.g. brand X, model Y on release 13 gives
        // X Y 13.
        String loginDevice = android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        param.put("loginDevice", loginDevice);

        // These four fields are added only when isEhomeApp() is true; userType is the string 3
        // here but the integer 3 in passwordLogin.
        if (ConfigConstant.isEhomeApp()) {
            param.put("phone", phone);
            param.put("verifychkcode", code);
            //公司信息
            param.put("companyId", ConfigConstant.getInstance().mCompanyId);
            param.put("userType", "3");
        }
        // If the channel cannot be read, the trace is printed and the request goes out without
        // channelName.
        try {
            param.put("channelName", AppUtils.getUmengChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // postAsyncHttp returns at once; the callback receives the response parsed with
        // LoginData.class or a failure.
        BizNetworkHelp.getInstance().postAsyncHttp(url, param, LoginData.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {
                afterLoginSuccess(simpleResponseData);
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }

    /**
     * Reads phone and password from the inherited fields, requires both to be non-empty, then
     * posts a name login with the password encrypted by mPublicKey.
     */
    @Override
    protected void passwordLogin() {
        //账号密码登录
        String phone = mEtPhone.getText().toString();
        String pwd = mEtPwd.getText().toString();

        if (StrUtils.isNull(phone)) {
            // The phone field's own hint text is reused as the error message.
            UIUtils.showToastShort(mEtPhone.getHint().toString());
            return;
        }

        if (StrUtils.isNull(pwd)) {
            UIUtils.showToastShort("请输入密码");
            return;
        }

        MessageManager.showProgressDialog("登录中...", true);

        // 发送登陆统计事件
        UMUtil.onEvent(this, "login");

        String url = BasisConfigConstant.SERVER_URL + "/core/oauth/nameLogin";

        Map<String, Object> param = new HashMap<>();
        // Only non-JZJ builds send mCompanyId, matching the company lookup in onCreate.
        if (!ConfigConstant.getInstance().isBm001JZJApp()) {
            param.put("companyId", ConfigConstant.getInstance().mCompanyId);
        }
        param.put("keyId", ConfigConstant.getInstance().mKeyId);
        param.put("userType", 3);
        param.put("loginName", phone);
        String loginPwd = pwd;
        String loginDevice = android.os.Build.BRAND + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        param.put("loginDevice", loginDevice);
        try {
            // The password goes out only in encrypted form; if encrypt throws, an error dialog is
            // shown and no request is made.
            loginPwd = encrypt(loginPwd, ConfigConstant.getInstance().mPublicKey);
            param.put("loginPassword", loginPwd);
        } catch (Exception e) {
            e.printStackTrace();
            MessageManager.showDialogMessage("系统出现错误请重试");
            return;
        }

        // Same callback split as phoneAndCodeLogin: success goes to afterLoginSuccess, failure
        // only closes the progress dialog.
        BizNetworkHelp.getInstance().postAsyncHttp(url, param, LoginData.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {
                afterLoginSuccess(simpleResponseData);
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
            }
        });
    }


}
