/*
 * Robolectric tests that sign in, open the main activity on the aunt tab and act only as a user
 * would: taps on views that are really on screen, and results delivered back from RN pages. Each
 * check compares the list query the local test server received with the texts then drawn. The
 * static helpers share the one MainActivity in main. shown walks the decor view for on-screen
 * views, text and tap build on it, and until advances the clock and draws the window before each
 * poll. listQueryAfter pairs a request count taken before an action with the query that action
 * caused.
 */
package com.bm001.ehome.fragment.aunt;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.fragment.home.HomePageListHolder;
import com.bm001.arena.basis.PagerAdapter;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main page's aunt tab: list and counts, job type, sort, filter page result, search/add, dial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AuntHolderTest {
    /**
     * Static so the static helpers can reach it; reassigned for every test by openAuntTab.
     */
    static MainActivity main;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAuntTab() {
        main = open(signIn("zhangli"));
        tap("阿姨");
        // Waits until the all-count tab reads 12 and at least one name is shown, so every test
        // starts from a loaded first page.
        until(() -> text(R.id.tl_nav).contains("12\n全部") && !shown(R.id.tv_name).isEmpty());
    }

    /** Waits with the clock running and the window drawn as on a screen (scrolls run in draw). */
    static void until(BooleanSupplier condition) {
        waitUntil(() -> {
            idle(50);
            View d = main.getWindow().getDecorView();
            // The picture is thrown away; only the draw pass itself matters, since the check could
            // otherwise wait on work that happens during drawing.
            d.draw(new Picture().beginRecording(d.getWidth(), d.getHeight()));
            return condition.getAsBoolean();
        });
    }

    static void all(View v, List<View> out) {
        // Depth-first with parents before children, so the list is in drawing order; a view is
        // kept only if it and its ancestors are visible and part of it lies within the window.
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) out.add(v);
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
    }

    /** Views on screen with the id (0: all); pages beside the current one are off screen. */
    static List<View> shown(int id) {
        List<View> out = new ArrayList<>();
        all(main.getWindow().getDecorView(), out);
        // id 0 keeps every view.
        out.removeIf(v -> id != 0 && v.getId() != id);
        return out;
    }

    /** The texts shown in (or as) the views with the id. */
    static String text(int id) {
        StringBuilder sb = new StringBuilder();
        for (View v : shown(0)) {
            // Walks up from each shown TextView through its parents and appends its text once, at
            // the first ancestor (or the view itself) that has the id; views that are not
            // TextViews skip the loop.
            for (View p = v; v instanceof TextView && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.getId() == id) {
                    sb.append(((TextView) v).getText()).append('/');
                    break;
                }
            }
        }
        // Each text is followed by '/', so two matching views give "a/b/", and no match gives an
        // empty string.
        return sb.toString();
    }

    /** Taps the topmost shown text (an open drop-down lies over the list). */
    static void tap(String label) {
        List<View> views = shown(0);
        // Reversed so that later-drawn views, which lie on top, are tried first.
        Collections.reverse(views);
        for (View v : views) {
            // The match is on the whole text; the click goes to the nearest view, itself or an
            // ancestor, that has a click listener.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                tap(v);
                return;
            }
        }
        fail("no " + label);
    }

    /** A user's tap, a while after the last change (the list skips reloads within 1 s of its last load). */
    static void tap(View v) {
        // 1100 ms clears the list's 1 s reload window with 100 ms to spare; the 300 ms afterwards
        // let the click's work start.
        idle(1100);
        v.performClick();
        idle(300);
    }

    static JSONObject listQueryAfter(int before) {
        // Waits until the server holds more list requests than before, then returns the newest
        // one's parameters; for example, with 4 counted before a tap, it returns once a fifth
        // exists.
        until(() -> server().requests("/b/aunt/list").size() > before);
        return server().lastRequest("/b/aunt/list").params;
    }

    @Test
    public void listShowsRowsAndTheCountsOfEachPageInTheTabs() {
        // Each tab label is a count and a name split by a newline; text joins the three tabs in
        // order with '/'.
        assertTrue(text(R.id.tl_nav).contains("12\n全部/3\n我收藏的/7\n我录入的"));
        assertEquals("刘丽娟", ((TextView) shown(R.id.tv_name).get(0)).getText().toString());
        assertTrue(text(R.id.stv_status).startsWith("培训中/"));
        assertTrue(text(R.id.tv_age_info).contains("岁 | 3年经验 | 安徽人"));
        assertTrue(text(R.id.tv_update_time).contains("更新"));

        tap("3\n我收藏的");
        until(() -> shown(R.id.tv_name).size() == 3);
        // anyMatch looks at every recorded list request, not only the last one.
        assertTrue(server().requests("/b/aunt/list").stream().anyMatch(r -> r.params.getIntValue("followFlag") == 1));
    }

    @Test
    public void jobTypeAndSortChangeTheQueryAndTheRows() {
        // Counted before each action, so listQueryAfter sees only the request that action caused.
        int n = server().requests("/b/aunt/list").size();
        tap("全部类型");
        tap("月嫂");
        // The chosen job type is sent as a one-element list.
        assertEquals("[\"月嫂\"]", listQueryAfter(n).getJSONArray("jobIntensionsList").toJSONString());
        // text ends in '/', so three labels give "a/b/c/", which splits into 3 parts, since
        // trailing empty strings are dropped.
        until(() -> text(R.id.stv_lab).split("/").length == 3);
        for (String lab : text(R.id.stv_lab).split("/")) assertTrue(lab, lab.contains("月嫂"));

        n = server().requests("/b/aunt/list").size();
        // The first tap on the sort control switches the sort field to addTime.
        tap(main.findViewById(R.id.ll_sort));
        assertEquals("addTime", listQueryAfter(n).getJSONArray("sortInfos").getJSONObject(0).getString("field"));
        until(() -> text(R.id.tv_update_time).contains("创建"));

        // by distance with no location fix (not allowed): the rows show no distance
        n = server().requests("/b/aunt/list").size();
        tap(main.findViewById(R.id.ll_sort));
        // The sort control cycles: the second tap picks distance.
        assertEquals("distance", listQueryAfter(n).getJSONArray("sortInfos").getJSONObject(0).getString("field"));
        until(() -> !text(R.id.tv_update_time).contains("创建"));
    }

    @Test
    public void aKeyPassedToAPageOverridesThePagesOwnKeyOfTheSameName() throws Exception {
        Field pages = PagerAdapter.class.getDeclaredField("mPages");
        pages.setAccessible(true);
        // Reads PagerAdapter's private mPages by reflection and takes the holder at index 1, the
        // second tab, whose own followFlag is 1 as the first test shows.
        HomePageListHolder<?> followed = (HomePageListHolder<?>) ((List<?>) pages.get(((ViewPager) main.findViewById(R.id.vp_page_container)).getAdapter())).get(1);
        JSONObject passed = new JSONObject();
        passed.put("followFlag", 0);
        followed.setQueryCondition(passed);
        int n = server().requests("/b/aunt/list").size();
        // Idles past the 1 s reload window so that refreshCurrentList sends a request.
        idle(1100);
        followed.refreshCurrentList(false, false);
        assertEquals(0, listQueryAfter(n).get("followFlag"));
    }

    @Test
    public void whenLocationIsAllowedTheRowsShowTheirDistance() {
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        int n = server().requests("/b/aunt/list").size();
        idle(1100);
        // Grants everything the activity last asked for, then calls onRequestPermissionsResult by
        // hand; the int array is all 0, which is PERMISSION_GRANTED, one entry per permission.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        assertNotNull(listQueryAfter(n).get("latitude"));

        tap(main.findViewById(R.id.ll_sort));
        tap(main.findViewById(R.id.ll_sort));
        // Two taps on the sort control reach distance sort; every row's time text must then be a
        // distance, either kilometres with one decimal or whole metres, for example "1.2千米/350米/".
        until(() -> text(R.id.tv_update_time).matches("(\\d+\\.\\d千米/|\\d+米/)+"));
    }

    static Intent filterPage() {
        tap(main.findViewById(R.id.ll_filter));
        Intent rn = shadowOf(main).getNextStartedActivity();
        // Tapping the filter control starts the RN activity; the shadow hands back the started
        // intent, and its key extra names the page.
        assertEquals("AuntFilter", rn.getStringExtra("key"));
        return rn;
    }

    /** The filter page (RN) closes with its result. */
    static void filterReturns(int resultCode, String json) {
        // The result is delivered against the same intent that started the filter page, with the
        // JSON in rnReturnParam.
        shadowOf(main).receiveResult(filterPage(), resultCode, new Intent().putExtra("rnReturnParam", json));
    }

    @Test
    public void theFilterPageResultNarrowsTheListAndClearingItWidensItAgain() {
        int n = server().requests("/b/aunt/list").size();
        filterReturns(Activity.RESULT_CANCELED, "{\"nation\":{\"text\":\"回族\"}}");
        idle(1000);
        // A cancelled result sends no new list query, even after 1 s.
        assertEquals(n, server().requests("/b/aunt/list").size());

        // An OK result maps its fields to query keys: the zodiac text to chineseZodiac, the nation
        // text to nation, and the first element of the age value to minAge.
        filterReturns(Activity.RESULT_OK, "{\"chinese\":{\"text\":\"马\"},\"nation\":{\"text\":\"回族\"},\"age\":{\"value\":[18,80]}}");
        JSONObject q = listQueryAfter(n);
        assertEquals("马", q.getString("chineseZodiac"));
        assertEquals("回族", q.getString("nation"));
        assertEquals(18, q.getIntValue("minAge"));
        until(() -> text(R.id.tl_nav).contains("1\n全部") && shown(R.id.tv_name).size() == 1);
        // Reopening the filter passes the conditions now in force back in the param extra.
        assertTrue(filterPage().getStringExtra("param").contains("回族"));

        n = server().requests("/b/aunt/list").size();
        filterReturns(Activity.RESULT_OK, "{\"education\":{\"text\":\"中专\"}}");
        q = listQueryAfter(n);
        // A new result replaces the earlier conditions instead of adding to them; the assertion
        // message is the query's JSON.
        assertFalse(q.toJSONString(), q.containsKey("nation") || q.containsKey("chineseZodiac") || q.containsKey("minAge"));
        until(() -> text(R.id.tl_nav).contains("2\n全部") && shown(R.id.tv_name).size() == 2);
    }

    @Test
    public void theLiveInFilterKeepsOnlyLiveInAunts() {
        filterReturns(Activity.RESULT_OK, "{\"workTime\":{\"text\":\"住家\"}}");
        // With only the live-in condition, the all-count drops from 12 to 7.
        until(() -> text(R.id.tl_nav).contains("7\n全部"));
    }

    @Test
    public void searchAndAddOpenTheirPagesAndDialCallsTheAunt() {
        tap(main.findViewById(R.id.tv_search));
        assertEquals("AuntSearch", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
        tap(main.findViewById(R.id.ll_add));
        assertEquals("AuntEdit", shadowOf(main).getNextStartedActivity().getStringExtra("key"));

        // The first shown call button starts ACTION_DIAL with the row's number as a tel: URI.
        tap(shown(R.id.stv_call_phone).get(0));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000004", dial.getDataString());
    }
}
