/*
 * Tests the main page after a signed-in start: the tab order and switching, the first React Native
 * tile using the root view the main page preloaded, and a deep link plus an openPageParam extra
 * each opening its page. Each test starts from the shared helpers' reset state with location
 * already granted. startSignedIn signs in, clears the React state as a new process would, marks
 * the guide and privacy prompt as seen, and runs the splash screen until it starts the next
 * screen. shownTab finds the visible fragment.
 */
package com.bm001.ehome;

import static com.bm001.arena.app.page.RNActivityTest.lastEvent;
import static com.bm001.arena.app.page.RNActivityTest.openRendered;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static com.bm001.ehome.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.SplashActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.ehome.fragment.aunt.AuntFragment;
import com.bm001.ehome.fragment.clientclue.ClientClueFragment;
import com.bm001.ehome.fragment.workspace.WorkspaceFragment;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        // currentAppForRouter must run first, since it clears the sign-in and cache that
        // startSignedIn then rebuilds.
        currentAppForRouter();
        // location allowed before (the aunt tab asks for it when first shown)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Signs in, then starts the app again from its launcher screen (guide and privacy prompt seen before). */
    static Intent startSignedIn(Intent splashIntent) {
        // The intent that sign-in returns is not used; the start from the splash screen below
        // decides the screen that comes next.
        signIn("zhangli");
        // a new process: no React host, nor the root view the login page preloaded
        RnApplication.getInstance().clearReactNativeHost();
        // Removing the preloaded root view means any root view found later was preloaded again
        // after this restart.
        ReactNativePreLoader.remove("JZPlus_RN");
        // With both flags set, the splash screen goes straight on instead of showing the guide or
        // the privacy prompt.
        CacheApplication.getInstance().refreshSpCache("GUIDE_ONE", boolean.class, true, false);
        CacheApplication.getInstance().refreshSpCache("privacy_read_flag", boolean.class, true, false);
        Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        // The one-element array lets the lambda hand the started intent out; each poll also runs
        // 100 ms of looper time for the splash screen's delays.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            idle(100);
            return (next[0] = nextStarted()) != null;
        });
        // A request for the launch picture shows that the splash screen did its start-up call
        // before moving on.
        assertTrue(server().requests("/core/systemconfig/appLaunchPicture").size() > 0);
        return next[0];
    }

    static Fragment shownTab(MainActivity main) {
        // Returns the first visible fragment in the fragment manager's order, or null when none is
        // visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void aSignedInStartShowsTheTabsWithTheWorkspaceFirstAndATapShowsThatTab() {
        Intent next = startSignedIn(new Intent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(next);

        // The tab layout's first child holds the tab views, and each tab view is read as a
        // TextView for its label.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        // Five tabs in order, each followed by a space, with the workspace tab first.
        assertEquals("工作台 阿姨 客户 保洁 我的 ", names.toString());
        assertTrue(shownTab(main) instanceof WorkspaceFragment);
        // The group container is filled after data arrives, so the test waits for it rather than
        // checking at once.
        waitUntil(() -> main.findViewById(R.id.ll_group_container).isShown());

        tabs.getChildAt(1).performClick();
        waitUntil(() -> shownTab(main) instanceof AuntFragment);
        assertTrue(shownTab(main).getView().findViewById(R.id.tv_search).isShown());
        // The group container belongs to the workspace tab and must be hidden once another tab is
        // shown.
        assertFalse(main.findViewById(R.id.ll_group_container).isShown());

        tabs.getChildAt(2).performClick();
        waitUntil(() -> shownTab(main) instanceof ClientClueFragment);
        assertTrue(shownTab(main).getView().findViewById(R.id.rv_condition_item_list).isShown());
    }

    @Test
    public void onASignedInStartTheFirstRNTileTappedAttachesTheRootViewTheMainPagePreloaded() {
        MainActivity main = open(startSignedIn(new Intent()));
        tap(main, "阿姨库");
        RNActivity page = openRendered();
        ReactRootView root = (ReactRootView) ((ViewGroup) page.findViewById(R.id.fl_root)).getChildAt(0);
        // The attached root view carries the module name whose preloaded view startSignedIn
        // removed, so the main page preloaded it again.
        assertEquals("JZPlus_RN", root.getJSModuleName());
        assertEquals("AuntList", lastEvent("openPage").get("name"));
    }

    @Test
    public void theDeepLinkAndTheOpenPageParamOpenTheirPagesFromTheMainPage() {
        // The route and id come in the deep link's query, and a second page comes from the
        // openPageParam extra.
        Intent splash = new Intent(Intent.ACTION_VIEW, Uri.parse("bmplusehome://open?route=AuntDetail&id=A03"))
                .putExtra("openPageParam", "{\"key\":\"Remind\"}");
        MainActivity main = open(startSignedIn(splash));

        Map<String, Intent> rn = new HashMap<>();
        // Drains every started intent into a map keyed by its key extra; when two intents share a
        // key, the later one is kept.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            rn.put(i.getStringExtra("key"), i);
        }
        assertEquals(RNActivity.class.getName(), rn.get("AuntDetail").getComponent().getClassName());
        // The id from the link query is handed on as a JSON param.
        assertEquals("{\"id\":\"A03\"}", rn.get("AuntDetail").getStringExtra("param"));
        assertTrue(rn.containsKey("Remind"));

        // handed on once: the same screen made again from its intent opens nothing more
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertNull(nextStarted());
    }
}
