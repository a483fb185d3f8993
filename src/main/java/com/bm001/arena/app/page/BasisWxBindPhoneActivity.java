/*
 * Drives the screen where a user who signed in through WeChat binds a phone number, leaving
 * sending the code and binding to subclasses. onCreate looks up the views, wires each clickable
 * one to the shared onClick, then reads openId and accessToken from the launching intent and uses
 * them to fetch the WeChat profile asynchronously. The parsed profile is stored in wxUserInfo and
 * then handed to the setWxUserInfo hook on the UI thread. A 60-second countdown timer is built
 * here, and its finish callback restores the send-code view.
 */
package com.bm001.arena.app.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.page.bean.WxUserBean;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.network.v1.NetworkHelp;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;

import java.util.HashMap;

/**
 * 微信登录后绑定手机号
 */
public abstract class BasisWxBindPhoneActivity extends ArenaBaseActivity implements View.OnClickListener {

    protected EditText phone, smsCode;
    protected TextView mTvSmsCode, mTvSmsCodeWait;
    protected TextView loginBtn;
    protected View loginProtocol;
    protected View loginProtocolPri;
    protected IconFontTextView back;

    protected MyCountDownTimer myCountDownTimer;
    protected String openId, accessToken;
    protected WxUserBean wxUserInfo;


    /**
     * Subclasses may override this to supply their own layout, but it must still contain every
     * view id that onCreate looks up.
     */
    protected int getLayout() {
        return R.layout.activity_wx_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        phone = findViewById(R.id.login_phone_et);
        smsCode = findViewById(R.id.login_sms_tv);
        mTvSmsCode = findViewById(R.id.get_sms_code);
        mTvSmsCodeWait = findViewById(R.id.get_sms_code_wait);
        loginBtn = findViewById(R.id.login_bind_btn);
        loginProtocol = findViewById(R.id.login_protocol);
        loginProtocolPri = findViewById(R.id.login_protocol_privacy);
        back = findViewById(R.id.title_bar_back);
        // This runs before the intent extras are read, so clicks are wired before openId and
        // accessToken exist.
        initLoginView();

        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        accessToken = intent.getStringExtra("accessToken");

        // openId and accessToken must already be set at this point, because this request sends
        // them as query parameters.
        getWXUserInfo();
    }

    /**
     * 初始化登录UI
     */
    private void initLoginView() {

        //发送验证码
        mTvSmsCode.setOnClickListener(this);
        //登录按钮
        loginBtn.setOnClickListener(this);
        //用户服务协议
        loginProtocol.setOnClickListener(this);
        back.setOnClickListener(this);
        loginProtocolPri.setOnClickListener(this);
        // The timer runs for 60 s and ticks every 1 s. Nothing in this class starts it; it is only
        // cancelled.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    @Override
    public void onClick(View view) {
        // The phone text is read on every click, even for clicks that never use it, such as back
        // or the protocol links.
        String phoneNum = phone.getText().toString();
        int i = view.getId();
        if (i == R.id.get_sms_code) {  //发送验证码
            sendCode(phoneNum);
        } else if (i == R.id.login_bind_btn) {
            doBinding(phoneNum, smsCode.getText().toString());
        } else if (i == R.id.login_protocol) {  //跳到用户服务协议
            // The page title is the app name followed by the fixed suffix, and the URL comes from
            // the shared config.
            ARouter.getInstance().build("/basisapp/normalWebView").withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议").withString("url", ConfigConstant.getInstance().mUserServerProtocol).navigation();
        } else if (i == R.id.login_protocol_privacy) {  //隐私政策
            ARouter.getInstance().build("/basisapp/normalWebView").withString("title", "隐私政策").withString("url", ConfigConstant.getInstance().mPrivacyPolicy).navigation();
        } else if (i == R.id.title_bar_back) {  //返回
            finish();
        }
    }


    /**
     * Called with the phone field's text exactly as typed, without trimming or checking.
     */
    protected abstract void sendCode(String phoneNum);

    /**
     * Receives both fields' raw text at the moment the bind button is tapped.
     */
    protected abstract void doBinding(String phoneNum, String smsCode);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from touching views after the activity has been
        // destroyed.
        myCountDownTimer.cancel();

    }

    private void getWXUserInfo() {

        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openId);
        // The callback may run off the main thread, which is why the view update below is posted
        // with runOnUiThread.
        NetworkHelp.getInstance().getAsyncHttp("https://api.weixin.qq.com/sns/userinfo", map, new NetworkHelp.NetworkCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The response is parsed in the callback itself, and only the hook call is moved
                // to the UI thread.
                wxUserInfo = GsonHelper.getInstance().fromJson(data.toString(), WxUserBean.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWxUserInfo();
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
            }
        });
    }

    /**
     * Empty hook that subclasses override to show the fetched WeChat profile; it is called on the
     * UI thread.
     */
    protected void setWxUserInfo() {
    }

    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, rounded down: 59400 ms left shows "59s".
            mTvSmsCodeWait.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            myCountDownTimer.cancel();
            // When the countdown ends, the send-code view is shown again and the wait label is
            // hidden.
            mTvSmsCode.setVisibility(View.VISIBLE);
            mTvSmsCodeWait.setVisibility(View.INVISIBLE);
        }
    }


}
