/*
 * Robolectric tests of the React Native page container, plus static helpers that other test
 * classes import to drive it. The helpers reset the RN host, the preloaded root view and the
 * recorded JS events, start at the login page, open the RN page the app started and play JS's
 * render-finished call so the page shows its root view. lastEvent then reads what the app sent to
 * JS. The tests check that a login link opens its page in the preloaded app, that page params of
 * each type (and null) reach JS, that a later openUri reuses the same container, that the
 * preloaded root view survives failing measures, and that a page whose JS never reports rendering
 * asks to be reopened.
 */
package com.bm001.arena.app.page;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.preload.PreLoadReactRootView;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.ehome.page.LoginActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {
    /**
     * The login page each test starts from, rebuilt before every test by startAtTheLoginPage.
     */
    private LoginActivity mLogin;

    /** JS's side of a call: a map as the bridge hands it over. */
    public static WritableMap js(String json) {
        // fastjson parses lenient JSON with single quotes and unquoted keys, so tests can write
        // arguments tersely; the result has the WritableMap shape a module method gets from the
        // bridge.
        return ReactCommon.convertJSONObectToWritableMap(JSON.parseObject(json));
    }

    /** The data of the last event the app sent to JS under this name. */
    public static Map<String, Object> lastEvent(String name) {
        // Scans every recorded event in order and overwrites data on each match, so the last event
        // with that name wins; with no match data stays null.
        Object data = null;
        for (Map.Entry<String, Object> e : RCTDeviceEventEmitter.EVENTS) {
            data = e.getKey().equals(name) ? e.getValue() : data;
        }
        // Numbers come back from the bridge map as doubles: a param sent as count:3 is read here
        // as 3.0.
        return data == null ? null : ((ReadableMap) data).toHashMap();
    }

    /** The native module JS reaches under this name on the page's React context. */
    @SuppressWarnings("unchecked")
    public static <T> T module(RNActivity page, String name) {
        // The cast is unchecked, so a wrong T fails only at the caller's assignment with a
        // ClassCastException. The page's React context must already exist, so call this only on an
        // opened page.
        return (T) page.getReactInstanceManager().getCurrentReactContext().getNativeModule(name);
    }

    /** A fresh process has no React host or preloaded root view yet (the login page preloads one). */
    public static void freshRN() {
        // The order resets all shared state: the next page builds a new React host, the login page
        // preloads "JZPlus_RN" again, and lastEvent sees only this test's events.
        currentAppForRouter();
        RnApplication.getInstance().clearReactNativeHost();
        ReactNativePreLoader.remove("JZPlus_RN");
        RCTDeviceEventEmitter.EVENTS.clear();
    }

    public static LoginActivity loginPage() {
        freshRN();
        // setup() drives create, start and resume, and the login page preloads the RN app during
        // them; freshRN must run first, or an earlier test's preload would be reused.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the RN page the app started and plays JS reporting that the preloaded app has rendered. */
    public static RNActivity openRendered() {
        // The page waits for JS to report the 'androidPreLoadInitPage' render; without this call
        // it gives up, as whenJsNeverReportsThePreloadRenderedThePageAsksToReopen shows.
        RNActivity page = open(nextStarted());
        ((BMExtraModule) module(page, "extra")).notificationNativeRenderFinish(js("{key:'androidPreLoadInitPage'}"), null);
        idle(1000);
        return page;
    }

    /** The user allows these permissions when the app asks. */
    public static void grant(String... permissions) {
        // Robolectric's shadow application then reports these permissions as granted to any check
        // the app makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts at the login page (which preloads the RN app) and opens an RN page that has rendered. */
    public static RNActivity openRNPage(String key) {
        // The login page must come first so the preloaded root view exists; the key also serves as
        // the title.
        loginPage();
        RNActivity.openRNPage(key, key, "");
        return openRendered();
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void startAtTheLoginPage() {
        mLogin = loginPage();
    }

    @Test
    public void theRegisterLinkOpensItsPageInThePreloadedRNApp() {
        mLogin.findViewById(com.bm001.ehome.R.id.tv_company_register).performClick();
        RNActivity page = openRendered();

        assertEquals("家政公司注册", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        ReactRootView root = (ReactRootView) ((ViewGroup) page.findViewById(R.id.fl_root)).getChildAt(0);
        assertEquals("JZPlus_RN", root.getJSModuleName());
        // The page key reaches JS as the name field of the openPage event.
        assertEquals("Register", lastEvent("openPage").get("name"));
        // Once JS reports rendering, the loading overlay is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.fl_root_loading).getVisibility());
    }

    @Test
    public void pageParamsOfEveryTypeReachJsAndJsOpensTheNextPageInTheSameContainer() {
        // The params carry a string, an int, a boolean, a double and a nested map, one of each
        // kind the bridge converts.
        RNActivity.openRNPage("ClueDetails", "线索", "e81c", "#3271F6", JSON.parseObject("{id:'C1',count:3,vip:true,amount:1.5,staff:{name:'张丽'}}"), null);
        RNActivity page = openRendered();

        // Round-tripping both sides through JSON text compares contents and ignores map types;
        // count 3 is expected as 3.0.
        assertEquals(JSON.parseObject("{name:'ClueDetails',id:'C1',count:3.0,vip:true,amount:1.5,staff:{name:'张丽'}}"),
                JSON.parseObject(JSON.toJSONString(lastEvent("openPage"))));
        ((BMExtraModule) module(page, "extra")).openUri(js("{key:'rn://StaffSelect',value:{clueId:'C1'}}"), null);
        idle(100);
        // The second openPage event adds needResetRoot and showSecondDisplay, both false, to the
        // opened page's value.
        assertEquals(JSON.parseObject("{name:'StaffSelect',needResetRoot:false,clueId:'C1',showSecondDisplay:false}"),
                JSON.parseObject(JSON.toJSONString(lastEvent("openPage"))));
        // No new activity was started, so the second page opened inside the same RN container.
        assertNull(nextStarted());
    }

    @Test
    public void aNullPageParamReachesJsAsNull() {
        RNActivity.openRNPage("ClueDetails", "线索", "e81c");
        // Writing the param extra as raw JSON lets the test place an explicit null in the text the
        // page parses.
        RNActivity page = open(nextStarted().putExtra("param", "{\"id\":\"C1\",\"note\":null}"));
        ((BMExtraModule) module(page, "extra")).notificationNativeRenderFinish(js("{key:'androidPreLoadInitPage'}"), null);
        idle(1000);

        Map<String, Object> openPage = lastEvent("openPage");
        assertEquals("C1", openPage.get("id"));
        // containsKey tells a null value from a dropped key; the map is printed if the assertion
        // fails.
        assertTrue(openPage.toString(), openPage.containsKey("note"));
        assertNull(openPage.get("note"));
    }

    @Test
    public void aRootViewWhoseMeasureFailsTwiceStillTakesTheSizeItIsGiven() {
        PreLoadReactRootView root = new PreLoadReactRootView(mLogin);
        // This child throws on every measure, so any measure of the root reaches a failing child.
        root.addView(new View(mLogin) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                throw new IllegalStateException("layout failed");
            }
        });
        // An EXACTLY spec fixes the expected size at 320 whatever the children report.
        int size = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        root.measure(size, size);

        assertEquals(320, root.getMeasuredWidth());
    }

    @Test
    public void whenJsNeverReportsThePreloadRenderedThePageAsksToReopen() {
        mLogin.findViewById(com.bm001.ehome.R.id.tv_company_register).performClick();
        RNActivity page = open(nextStarted());
        // Without the render-finished call, idling 4000 (longer than openRendered's 1000) reaches
        // the page's give-up path: a toast asks the user to reopen and the root container is left
        // empty.
        idle(4000);

        assertEquals("请重新打开", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.fl_root)).getChildCount());
    }
}
