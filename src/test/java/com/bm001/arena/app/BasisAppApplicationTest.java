/*
 * Tests both sign-out paths: the logout button on the 我的 tab, and a server answer that the session
 * has expired. In both cases the login page must start on a new, cleared task, and the stored
 * token must be empty. The expiry test changes the staff token in the test server's data and
 * restores it in finally, so later sign-ins still work. The waits read the network helper's OkHttp
 * client by reflection, until its dispatcher has no running calls.
 */
package com.bm001.arena.app;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.ControllerActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.page.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/** Sign-out: from the mine page, and on the server's 'login expired' answer. */
@RunWith(RobolectricTestRunner.class)
public class BasisAppApplicationTest {
    /**
     * Both flags must be set on the login intent. Masking with the pair checks both flags and
     * ignores any others.
     */
    private static final int NEW_CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    @Test
    public void signingOutOnTheMinePageClearsTheSessionAndOpensTheLoginPageOnAFreshTask() {
        MainActivity main = open(signIn("zhangli"));
        tap(main, "我的");
        // The mine tab's requests finish first, so their replies cannot race the sign-out.
        waitUntil(BasisAppApplicationTest::noCallsInFlight);
        main.findViewById(R.id.stv_logout_btn).performClick();
        // Tapping 退出 confirms the logout prompt.
        tap(main, "退出");

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NEW_CLEARED_TASK, login.getFlags() & NEW_CLEARED_TASK);
        assertTrue(main.isFinishing());
        assertEquals("", UserInfoManager.AuthInfo.getToken());
        assertNull(UserInfoManager.getInstance().getUserInfo(true));
    }

    @Test
    public void aLoginExpiredAnswerSignsOut() {
        Intent mainIntent = signIn("zhangli");
        JSONObject staff = server().data().getJSONArray("staff").getJSONObject(0);
        staff.put("token", "tk-zhangli-renewed");   // the server no longer knows the app's token
        try {
            open(mainIntent);
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda keep the first intent that was started.
            waitUntil(() -> (next[0] = nextStarted()) != null);
            waitUntil(BasisAppApplicationTest::noCallsInFlight);
            assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
            for (Intent more = next[0]; more != null; more = nextStarted()) {   // one per refused request
                assertEquals(ControllerActivity.class.getName(), more.getComponent().getClassName());
            }
            // The first ControllerActivity finishes right away. After it is torn down, the next
            // started activity is the login page.
            ActivityController<ControllerActivity> controller = Robolectric.buildActivity(ControllerActivity.class, next[0]).setup();
            assertTrue(controller.get().isFinishing());
            controller.destroy();

            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(NEW_CLEARED_TASK, login.getFlags() & NEW_CLEARED_TASK);
            assertEquals("", UserInfoManager.AuthInfo.getToken());
        } finally {
            // Puts the original token back, so the shared server data still accepts later
            // sign-ins.
            staff.put("token", "tk-zhangli-7f3a");
        }
    }

    private static boolean noCallsInFlight() {
        try {
            Field client = BizNetworkHelp.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            // setAccessible lets the test read the client field whatever its access level.
            // runningCallsCount is the OkHttp dispatcher's count of calls that are executing.
            return ((OkHttpClient) client.get(BizNetworkHelp.getInstance())).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of being taken as idle.
            throw new AssertionError(e);
        }
    }
}
