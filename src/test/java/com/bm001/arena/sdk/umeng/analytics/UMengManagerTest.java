package com.bm001.arena.sdk.umeng.analytics;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UMengManagerTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void theSignedInUserReachesAnalyticsButThisShellSendsNoPlainEvents() {
        currentAppForRouter();
        // The event list is static, so it is cleared before sign-in to drop events left by earlier
        // tests.
        MobclickAgent.sEvents.clear();
        Activity main = open(signIn("wangfang"));
        assertEquals("U1002 王芳", UMengManager.getInstance().getUserId() + " " + UMengManager.getInstance().getUserName());

        // this build is the JZJ custom shell: login, screen and focus events stay in the app
        UMengManager.getInstance().recordEvent(UMengManager.EventType.EVENT_TYPE_FOCUS, main);
        // The value event, with no attribute map and the value 30, is the only one expected to be
        // recorded.
        UMUtil.onEventValue(main, "payAmount", null, 30);
        // Exactly one event means the focus event sent just before it recorded nothing.
        assertEquals(1, MobclickAgent.sEvents.size());
        assertTrue(MobclickAgent.sEvents.get(0).toString().startsWith("eventValue payAmount"));
    }
}
