/*
 * Robolectric tests of the name-and-password login screen, run against the server that server()
 * starts once per class. A known name must store the token, user, avatar and company and then
 * start the main page. Empty fields or an unknown name must only show a toast and stay on the
 * screen. currentAppForRouter() runs before each test, and the token is cleared after each test
 * because it is static and would otherwise carry into the next one. Request counts read from
 * server() show which clicks reached the server.
 */
package com.bm001.ehome.page;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, before any test, so every activity built in this class talks to the same
        // server and its url() stays fixed for the class.
        server();
    }

    @Before
    public void setUp() {
        // Runs before every test, because Robolectric gives each test a fresh application object.
        currentAppForRouter();
    }

    @After
    public void signOut() {   // the token is kept in a static field that outlives the test's app
        UserInfoManager.AuthInfo.setToken("");
    }

    @Test
    public void aKnownLoginNameStoresTheTokenAndUserAndOpensTheMainPage() {
        // signIn returns the next started intent, which is checked last against MainActivity once
        // the stored user fields have been checked.
        Intent next = signIn("zhangli");

        assertEquals("tk-zhangli-7f3a", UserInfoManager.AuthInfo.getToken());
        assertEquals("U1001", UserInfoManager.getInstance().getUserId());
        assertEquals("13800000001", UserInfoManager.getInstance().getUserInfo().phone);
        // The expected avatar is built from the server's own base URL plus the image path, so the
        // check holds whatever port the server got.
        assertEquals(server().url() + "/img/staff-zhangli.png", UserInfoManager.getInstance().getUserAvatar());
        assertEquals("C1001", ConfigConstant.getInstance().mCompanyId);
        // The password sent in the last nameLogin request must differ from the plain text typed
        // in, so the screen transforms it before sending.
        assertNotEquals("secret", server().lastRequest("/core/oauth/nameLogin").params.getString("loginPassword"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldOrAnUnknownLoginShowsTheMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.login_phone_et);
        View button = login.findViewById(R.id.login_bind_btn);

        // With both fields empty, the toast equals the name field's hint, so the check follows the
        // layout text rather than a fixed string.
        button.performClick();
        assertEquals(name.getHint().toString(), ShadowToast.getTextOfLatestToast());
        name.setText("nobody");
        button.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The count is taken after the two incomplete clicks, so the +1 check below proves that
        // the filled-in click sent exactly one nameLogin request.
        int sent = server().requests("/core/oauth/nameLogin").size();

        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        button.performClick();
        // The server's reply does not arrive within the click, so waitUntil polls for the error
        // toast instead of checking at once.
        waitUntil(() -> "账号不存在，请检查登录名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, server().requests("/core/oauth/nameLogin").size());
        // No progress view, no finish and no started activity: a failed login leaves the user on
        // this screen.
        assertFalse(MessageManager.isShowMessageView());
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void forgotPasswordAndCompanyRegisterOpenTheirRnPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // this (JZJ) build shows only the password form; the switch link reads 忘记密码？
        assertEquals(View.GONE, login.findViewById(R.id.rl_code_container).getVisibility());
        TextView forgot = login.findViewById(R.id.tv_login_type_switch);
        assertEquals("忘记密码？", forgot.getText().toString());

        // The link starts an RN page; open() builds that started activity so its title view can be
        // read.
        forgot.performClick();
        RNActivity page = open(nextStarted());
        assertEquals("ForgetPassword", page.key);
        assertEquals("忘记密码", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        // Register is checked only as an intent; its class and RN key are the whole contract here.
        login.findViewById(R.id.tv_company_register).performClick();
        Intent register = nextStarted();
        assertEquals(RNActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Register", register.getStringExtra("key"));
    }
}
