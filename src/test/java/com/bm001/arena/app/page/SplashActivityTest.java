/*
 * Covers the first-run path from the splash screen: the privacy prompt with its two links,
 * declining (which closes the splash without storing consent), accepting (which stores
 * privacy_read_flag and opens the guide, whose skip button stores GUIDE_ONE and opens login), and
 * a later start that goes straight to login without a token. Each test builds its own
 * SplashActivity and reads started screens in order through nextStarted. Preferences written
 * through CacheApplication carry the state from one step to the next.
 */
package com.bm001.arena.app.page;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.h5.H5BridgeHook;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.h5.H5Application;
import com.bm001.arena.network.NetworkApplication;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.rn.RnApplication;
import com.bm001.ehome.EHomeApplication;
import com.bm001.ehome.page.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    @Test
    public void coldStartShowsThePrivacyPromptWithTheAppNameAndTwoLinks() {
        // The application start must have run every module setup: the app class is
        // EHomeApplication, and the RN hosts and online URL exist before any screen opens.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EHomeApplication);
        assertNotNull(BasisAppApplication.getInstance().getReactNativeHost());
        assertNotNull(RnApplication.getInstance().getReactNativeHost());
        assertNotNull(NetworkApplication.getInstance().getOnlineUrl());
        // Waits 6 s so the app's delayed start work has run before the H5 bridge hook and the push
        // device token are checked.
        idle(6000);
        assertTrue(H5Application.getInstance().mH5BridgeHook instanceof H5BridgeHook);
        // the push SDK's device token reached the session store
        assertFalse(UserInfoManager.AuthInfo.getUmDeviceToken().isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_privacy_container).getVisibility());
        TextView content = splash.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("家政家"));
        // The links are ClickableSpans across the whole text; exactly two are expected, the second
        // being the privacy policy page used by the last test.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
    }

    @Test
    public void cancelClosesTheSplashAndOkGoesThroughTheGuideToTheLoginPage() {
        SplashActivity declined = Robolectric.buildActivity(SplashActivity.class).setup().get();
        declined.findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing());
        // Declining leaves the flag unset, so the read falls back to the default false.
        assertFalse(CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_ok).performClick();
        // Gives the click's posted work 100 ms before the flag and the started screen are read.
        idle(100);
        assertTrue(CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false));

        GuideActivity guide = open(nextStarted());
        BGABanner banner = guide.findViewById(R.id.banner_guide_foreground);
        // The guide banner holds three pages.
        assertEquals(3, banner.mViews.size());
        guide.findViewById(R.id.tv_guide_skip).performClick();
        idle(100);
        // Skipping records GUIDE_ONE before the login page is started.
        assertTrue(CacheApplication.getInstance().readSpCache("GUIDE_ONE", boolean.class, false));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // a later start without a token goes straight to the login page
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPrivacyLinkOpensTheWebPageWithItsTitleAndUrl() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = splash.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);

        // Called straight on the span, with the text view as the clicked widget.
        links[1].onClick(content);
        idle(100);

        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        // Only the scheme is checked, so an http or https address both pass.
        assertTrue(page.getStringExtra("url").startsWith("http"));
        // The tap started exactly one screen.
        assertNull(nextStarted());
    }
}
