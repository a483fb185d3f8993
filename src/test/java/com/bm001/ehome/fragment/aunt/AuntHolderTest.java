package com.bm001.ehome.fragment.aunt;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The aunt tab of the main page: list, counts, job type, sort, filter page result, search/add, dial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AuntHolderTest {
    static MainActivity main;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAuntTab() {
        main = open(signIn("zhangli"));
        tap("阿姨");
        until(() -> !shown(R.id.tv_name).isEmpty() && text(R.id.tl_nav).contains("12\n全部"));
    }

    /** Waits with the clock running and the window drawn as on a screen (scrolls run in draw). */
    static void until(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            idle(50);
            View d = main.getWindow().getDecorView();
            d.draw(new android.graphics.Picture().beginRecording(d.getWidth(), d.getHeight()));
            return condition.getAsBoolean();
        });
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Views on screen (the pages to the side of the current one are not). */
    static List<View> shown(int id) {
        List<View> all = new ArrayList<>(), out = new ArrayList<>();
        collect(main.getWindow().getDecorView(), all);
        for (View v : all) {
            if ((id == 0 || v.getId() == id) && v.isShown() && v.getGlobalVisibleRect(new Rect())) out.add(v);
        }
        return out;
    }

    static String text(int id) {
        StringBuilder sb = new StringBuilder();
        for (View v : shown(id)) {
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('/');
            else for (View t : shown(0)) if (t instanceof TextView && isIn(t, v)) sb.append(((TextView) t).getText()).append('/');
        }
        return sb.toString();
    }

    static boolean isIn(View v, View parent) {
        for (Object p = v.getParent(); p != null; p = ((View) p).getParent()) {
            if (p == parent) return true;
            if (!(p instanceof View)) break;
        }
        return false;
    }

    /** Taps the topmost shown text (an opened drop-down lies over the list). */
    static void tap(String label) {
        List<View> views = shown(0);
        java.util.Collections.reverse(views);
        for (View v : views) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        fail("no " + label);
    }

    /** A user's tap, a while after the last change (the list ignores reloads within 1 s of its last load). */
    static void tap(View v) {
        idle(1100);
        v.performClick();
        idle(300);
    }

    static JSONObject listQueryAfter(int before) {
        until(() -> server().requests("/b/aunt/list").size() > before);
        idle(500);
        return server().lastRequest("/b/aunt/list").params;
    }

    @Test
    public void listShowsRowsAndTheCountsOfEachPageInTheTabs() {
        String tabs = text(R.id.tl_nav);
        assertTrue(tabs, tabs.contains("12\n全部/3\n我收藏的/7\n我录入的"));
        assertEquals("刘丽娟", ((TextView) shown(R.id.tv_name).get(0)).getText().toString());
        assertTrue(text(R.id.stv_status).startsWith("培训中/"));
        assertTrue(text(R.id.tv_age_info).contains("岁 | 3年经验 | 安徽人"));
        assertTrue(text(R.id.tv_update_time).contains("更新"));

        tap("3\n我收藏的");
        until(() -> shown(R.id.tv_name).size() == 3);
        assertTrue(server().requests("/b/aunt/list").stream().anyMatch(r -> r.params.getIntValue("followFlag") == 1));
    }

    @Test
    public void jobTypeAndSortChangeTheQueryAndTheRows() {
        int n = server().requests("/b/aunt/list").size();
        tap("全部类型");
        tap("月嫂");
        assertEquals("[\"月嫂\"]", listQueryAfter(n).getJSONArray("jobIntensionsList").toJSONString());
        until(() -> text(R.id.stv_lab).split("/").length == 3);
        for (String lab : text(R.id.stv_lab).split("/")) assertTrue(lab, lab.contains("月嫂"));

        n = server().requests("/b/aunt/list").size();
        tap(main.findViewById(R.id.ll_sort));
        assertEquals("addTime", listQueryAfter(n).getJSONArray("sortInfos").getJSONObject(0).getString("field"));
        until(() -> text(R.id.tv_update_time).contains("创建"));

        // by distance with no location fix (not allowed): the rows show no distance
        n = server().requests("/b/aunt/list").size();
        tap(main.findViewById(R.id.ll_sort));
        assertEquals("distance", listQueryAfter(n).getJSONArray("sortInfos").getJSONObject(0).getString("field"));
        until(() -> !text(R.id.tv_update_time).contains("创建"));
    }

    static Intent filterPage() {
        tap(main.findViewById(R.id.ll_filter));
        Intent rn = shadowOf(main).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), rn.getComponent().getClassName());
        assertEquals("AuntFilter", rn.getStringExtra("key"));
        return rn;
    }

    static void filterReturns(int resultCode, String json) {
        shadowOf(main).receiveResult(filterPage(), resultCode, new Intent().putExtra("rnReturnParam", json));
    }

    @Test
    public void theFilterPageResultNarrowsTheListAndClearingItWidensItAgain() {
        int n = server().requests("/b/aunt/list").size();
        filterReturns(Activity.RESULT_CANCELED, "{\"nation\":{\"text\":\"回族\"}}");
        idle(1000);
        assertEquals(n, server().requests("/b/aunt/list").size());

        filterReturns(Activity.RESULT_OK, "{\"chinese\":{\"text\":\"马\"},\"nation\":{\"text\":\"回族\"},\"age\":{\"value\":[18,80]}}");
        JSONObject q = listQueryAfter(n);
        assertEquals("马", q.getString("chineseZodiac"));
        assertEquals("回族", q.getString("nation"));
        assertEquals(18, q.getIntValue("minAge"));
        until(() -> text(R.id.tl_nav).contains("1\n全部") && shown(R.id.tv_name).size() == 1);
        assertTrue(filterPage().getStringExtra("intentMaps").contains("回族"));

        n = server().requests("/b/aunt/list").size();
        filterReturns(Activity.RESULT_OK, "{\"education\":{\"text\":\"中专\"}}");
        q = listQueryAfter(n);
        assertFalse(q.toJSONString(), q.containsKey("nation") || q.containsKey("chineseZodiac") || q.containsKey("minAge"));
        until(() -> text(R.id.tl_nav).contains("2\n全部") && shown(R.id.tv_name).size() == 2);
    }

    @Test
    public void searchAndAddOpenTheirPagesAndDialCallsTheAunt() {
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("AuntSearch", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
        main.findViewById(R.id.ll_add).performClick();
        assertEquals("AuntEdit", shadowOf(main).getNextStartedActivity().getStringExtra("key"));

        shown(R.id.stv_call_phone).get(0).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000004", dial.getDataString());
    }
}
