/*
 * Robolectric tests of WeChat sign-in from the login page, with the test acting as the WeChat app.
 * wechatLogin() registers a package under WeChat's name and taps the login button. wechatAnswers()
 * then sends the auth reply the way the WeChat SDK does, so it reaches EHomeWXEntryActivity. An
 * unbound openid leads to WxBindPhoneActivity, where a phone number and an SMS code complete the
 * sign-in; the same WeChat code then signs in directly. Other tests cover the phone and code
 * checks, the one-minute resend timer, a denied login and an unreachable server. The static token
 * is cleared after each test.
 */
package com.bm001.ehome.page;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.wxapi.EHomeWXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat sign-in from the login page; the WeChat app (absent here) is played by the test. */
@RunWith(RobolectricTestRunner.class)
public class WxBindPhoneActivityTest {

    @BeforeClass
    public static void startServer() { server(); }

    @Before
    public void setUp() { currentAppForRouter(); }

    @After
    public void signOut() { UserInfoManager.AuthInfo.setToken(""); }   // a static field outlives the test's app

    @Test
    public void aNewWeChatUserBindsAPhoneOnceAndThenSignsInDirectly() {
        String wangfangsWechat = "code-" + System.nanoTime();   // the stand-in derives the openid from it
        // nanoTime makes the code new on each run, so repeated runs against the same server do not
        // reuse an earlier code.
        ActivityController<LoginActivity> login = wechatLogin();
        // This first reply sends the user to the bind page, which carries the openid as an extra.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, wangfangsWechat);
        Intent bind = started();
        assertEquals(WxBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // Kept so the test can check that the bind request carries the same openid.
        String openId = bind.getStringExtra("openId");

        WxBindPhoneActivity page = open(bind);
        sendCode(page, "13800000002");
        ((EditText) page.findViewById(R.id.login_sms_tv)).setText("123456");
        page.findViewById(R.id.login_bind_btn).performClick();
        // started() waits for the activity start, since it follows the server's reply.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(openId, server().lastRequest("/core/oauth/phoneLogin").params.getString("openId"));
        assertEquals("tk-wangfang-2c9d", UserInfoManager.AuthInfo.getToken());
        // Both the bind page and the login page must finish once the user is signed in.
        assertTrue(page.isFinishing() && login.get().isFinishing());

        // The first login is destroyed and the token cleared, so the second round starts from a
        // signed-out login screen.
        login.destroy();
        UserInfoManager.AuthInfo.setToken("");
        wechatLogin();
        // The same code again: the openid is now bound, so MainActivity starts directly with the
        // same token and no bind page opens.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, wangfangsWechat);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("tk-wangfang-2c9d", UserInfoManager.AuthInfo.getToken());
    }

    @Test
    public void bindingNeedsAValidPhoneAndTheRightCodeAndTheCodeCanBeResentAfterAMinute() {
        // The page is opened directly with an openid extra, skipping WeChat, because this test
        // covers only the form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxBindPhoneActivity.class).putExtra("openId", "o-test");
        WxBindPhoneActivity page = Robolectric.buildActivity(WxBindPhoneActivity.class, intent).setup().get();
        int sent = server().requests("/core/verify/appSend").size();
        ((EditText) page.findViewById(R.id.login_phone_et)).setText("1380000");
        page.findViewById(R.id.get_sms_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server().requests("/core/verify/appSend").size());

        sendCode(page, "13800000001");
        // Advances the clock one minute; by then the send button must be visible again.
        idle(60_000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.get_sms_code).getVisibility());

        ((EditText) page.findViewById(R.id.login_sms_tv)).setText("654321");
        // A wrong code gets an error toast from the server's reply, with no finish and no started
        // activity.
        page.findViewById(R.id.login_bind_btn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void aDeniedWeChatLoginClosesTheProgressAndStaysWithoutAShareFailure() {
        List<Intent> shareResults = new ArrayList<>();
        // Collects RN share-callback broadcasts to show that a login reply is never reported as a
        // share result.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { shareResults.add(intent); }
        }, new IntentFilter("com.bm001.arena.rn.pg.bm.module.callbackReceiver"));
        LoginActivity login = wechatLogin().get();
        assertTrue(MessageManager.isShowMessageView());

        // Denied, with no code: the entry activity must toast, hide the progress view and send no
        // share broadcast.
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // Lets 100 ms of queued work run before the checks.
        idle(100);
        assertEquals("拒绝授权微信登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MessageManager.isShowMessageView());
        assertTrue(shareResults.isEmpty());
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void aWeChatLoginThatCannotReachTheServerClosesTheProgress() {
        wechatLogin();
        assertTrue(MessageManager.isShowMessageView());
        // The server URL is a static global. It is saved and restored in finally, so later tests
        // reach the real server even if the wait throws.
        String server = BasisConfigConstant.SERVER_URL;
        BasisConfigConstant.SERVER_URL = "http://127.0.0.1:1";   // nothing listens there
        try {
            wechatAnswers(BaseResp.ErrCode.ERR_OK, "code-" + System.nanoTime());
            // Waits until no HTTP call is pending, so the failed call has run its error path
            // before the progress view is checked.
            waitUntil(() -> callsInFlight() == 0);
        } finally {
            BasisConfigConstant.SERVER_URL = server;
        }
        assertFalse(MessageManager.isShowMessageView());
    }

    /** Opens the login page and taps the WeChat button (with WeChat installed); checks the auth request sent to it. */
    private static ActivityController<LoginActivity> wechatLogin() {
        // Registering a package named com.tencent.mm makes the SDK treat WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_with_wx).performClick();
        // The auth request is an intent to WeChat's package; the snsapi_userinfo scope asks WeChat
        // for the user's profile.
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        return login;
    }

    /** Plays the WeChat app: sends its answer to <package>.wxapi.WXEntryActivity as WeChat does. */
    private static void wechatAnswers(int errCode, String code) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "fromlogin";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + BasisConfigConstant.mWxAppId;
        MMessageActV2.send(app, args);
        // The SDK starts <package>.wxapi.WXEntryActivity, which the manifest maps as an alias to
        // EHomeWXEntryActivity. The test builds that activity itself because Robolectric only
        // records started activities.
        Intent callback = nextStarted();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", callback.getComponent().getClassName());
        assertEquals(EHomeWXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.targetActivity);
        Robolectric.buildActivity(EHomeWXEntryActivity.class, callback).setup();
    }

    /**
     * Enters the phone number and taps send. Success shows as the wait view appearing while the
     * send button turns INVISIBLE, which keeps its space in the layout.
     */
    private static void sendCode(WxBindPhoneActivity page, String phone) {
        ((EditText) page.findViewById(R.id.login_phone_et)).setText(phone);
        page.findViewById(R.id.get_sms_code).performClick();
        waitUntil(() -> page.findViewById(R.id.get_sms_code_wait).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.get_sms_code).getVisibility());
    }

    /**
     * Polls nextStarted() until an activity start appears and returns it; the one-slot array lets
     * the lambda hand the intent out.
     */
    private static Intent started() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
