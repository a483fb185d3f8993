package com.bm001.ehome.fragment.clientclue;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static com.bm001.ehome.fragment.clientclue.TabUi.answerRows;
import static com.bm001.ehome.fragment.clientclue.TabUi.openTab;
import static com.bm001.ehome.fragment.clientclue.TabUi.page;
import static com.bm001.ehome.fragment.clientclue.TabUi.pick;
import static com.bm001.ehome.fragment.clientclue.TabUi.row;
import static com.bm001.ehome.fragment.clientclue.TabUi.tap;
import static com.bm001.ehome.fragment.clientclue.TabUi.text;
import static com.bm001.ehome.fragment.clientclue.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bm001.ehome.MainActivity;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueInfo;
import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class ClientClueHolderTest {
    private static final String LIST = "/b/clue/queryPageList";

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void router() {
        currentAppForRouter();
    }

    private static List<String> rows(ViewPager pager) {
        return texts(page(pager), R.id.tv_name);
    }

    private static ApiServer.Request request() {
        return TabUi.last(LIST, "state", 1);
    }

    private static JSONObject lastQuery() {
        return request().params;
    }

    @Test
    public void listShowsTheServersRowsAndCountsAndChipsFilterAndSortChangeTheQuery() {
        MainActivity main = openTab("客户");
        ViewPager pager = main.findViewById(R.id.vp_page_container);
        waitUntil(() -> request() != null && !rows(pager).isEmpty());
        List<String> all = answerRows(request(), "customerName");
        assertEquals(all, rows(pager));
        waitUntil(() -> text(main.findViewById(R.id.tl_nav), all.size() + "\n待跟进线索") != null);
        ViewGroup chips = main.findViewById(R.id.rv_condition_item_list);
        assertEquals(all.size(), chipCount(chips, "全部客户"));
        boolean banner = false;
        for (ApiServer.Request r : server().requests("/b/toolad/queryPageList")) {
            banner |= r.params.getIntValue("position") == 12;
        }
        assertTrue(banner);
        assertEquals(1, TabUi.shown(main.findViewById(R.id.ll_adv_container), R.id.iv_adv).size());

        // a chip narrows the query; its count is the number of rows it shows
        ViewGroup chip = (ViewGroup) text(chips, "超3天未跟进").getParent();
        int count = chipCount(chips, "超3天未跟进");
        tap(chip);
        waitUntil(() -> lastQuery().containsKey("maxFollowTime"));
        waitUntil(() -> rows(pager).equals(answerRows(request(), "customerName")));
        assertEquals(count, rows(pager).size());
        tap(text(chips, "全部客户"));

        // sort: oldest entered first
        tap(text(main.findViewById(R.id.expandpop), "排序"));
        tap(text(main.getWindow().getDecorView(), "按录入时间-旧的排前"));
        waitUntil(() -> "addTime".equals(lastQuery().getJSONArray("sortInfos").getJSONObject(0).getString("field")));
        assertEquals("asc", lastQuery().getJSONArray("sortInfos").getJSONObject(0).getString("sort"));
        waitUntil(() -> rows(pager).equals(answerRows(request(), "customerName")));

        // filter page: the label and source it returns carry only their text
        tap(text(main.findViewById(R.id.expandpop), "筛选"));
        Intent filter = nextStarted();
        assertEquals("ClueFilter", filter.getStringExtra("key"));
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("rnReturnParam",
                "{\"lab\":{\"text\":\"高意向\"},\"source\":{\"text\":\"美团\"},\"employee\":{}}"));
        waitUntil(() -> "高意向".equals(lastQuery().getString("lab")));
        assertEquals("美团", lastQuery().getString("source"));
        assertFalse(lastQuery().containsKey("dealUserId"));
        waitUntil(() -> rows(pager).equals(answerRows(request(), "customerName")));
        assertTrue(rows(pager).contains("陈先生"));
        assertFalse(rows(pager).contains("刘女士"));
    }

    /** The count a chip shows (a hidden count is 0). */
    private static int chipCount(ViewGroup chips, String chip) {
        TextView size = ((View) text(chips, chip).getParent()).findViewById(R.id.stv_size);
        return size.isShown() ? Integer.parseInt(size.getText().toString()) : 0;
    }

    private static JSONObject clue(String name) {
        for (Object c : server().data().getJSONArray("clues")) {
            if (name.equals(((JSONObject) c).getString("customerName"))) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private static String clueId(String name) {
        return clue(name).getString("id");
    }

    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void aFollowUpWrittenOnARowWithAPickedTimeIsSavedAndShownOnTheRowAndInTheChipCounts() {
        MainActivity main = openTab("客户");
        ViewPager pager = main.findViewById(R.id.vp_page_container);
        ViewGroup chips = main.findViewById(R.id.rv_condition_item_list);
        tap(text(main.findViewById(R.id.tl_nav), "跟进中潜客"));
        waitUntil(() -> text(page(pager), "天未跟进") != null && texts(chips, R.id.stv_size).size() > 1);
        ViewGroup row = row(page(pager), "天未跟进");
        String name = texts(row, R.id.tv_name).get(0);
        int stale = chipCount(chips, "超3天未跟进");

        tap(text(row, "写跟进"));
        View popup = main.getWindow().getDecorView();
        assertEquals(name, texts(popup, R.id.tv_clue_name).get(0));
        ((EditText) main.findViewById(R.id.et_content)).setText("约了下周二上门面试");
        tap(main.findViewById(R.id.ll_select_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = TabUi.wheels(picker.getWindow().getDecorView());
        Calendar next = tomorrowAt(15, 30);
        pick(wheels.get(0), new SimpleDateFormat("MM月dd日").format(next.getTime()));
        pick(wheels.get(1), "15");
        pick(wheels.get(2), "30");
        tap(picker.findViewById(R.id.tv_finish));
        assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(next.getTime()), texts(popup, R.id.tv_select_time).get(0));
        tap(main.findViewById(R.id.stv_save));

        waitUntil(() -> server().lastRequest("/b/clue/createFollow") != null);
        JSONObject sent = server().lastRequest("/b/clue/createFollow").params;
        assertEquals(clueId(name), sent.getString("clueId"));
        assertEquals("约了下周二上门面试", sent.getString("content"));
        assertEquals(3, sent.getIntValue("clueState"));
        assertEquals(next.getTimeInMillis(), sent.getLongValue("nextFollowTime"));
        waitUntil(() -> text(page(pager), "跟进：约了下周二上门面试") != null);
        ViewGroup followed = row(page(pager), name);
        assertEquals("下次跟进：明天 15:30", texts(followed, R.id.tv_next_follow_time).get(0));
        assertEquals("近期跟进", texts(followed, R.id.stv_status).get(0));
        waitUntil(() -> chipCount(chips, "超3天未跟进") == stale - 1);
    }

    private static String rnPage(Intent intent) {
        return intent.getStringExtra("key") + intent.getStringExtra("intentMaps");
    }

    @Test
    public void rowsDialAndOpenTheirPagesAndPoolCluesAreTakenOrAssigned() {
        MainActivity main = openTab("客户");
        ViewPager pager = main.findViewById(R.id.vp_page_container);
        waitUntil(() -> !rows(pager).isEmpty());
        while (nextStarted() != null) ;
        tap(main.findViewById(R.id.tv_search));
        assertEquals("SearchCluenull", rnPage(nextStarted()));
        tap(main.findViewById(R.id.ll_add));
        assertEquals("ClueAddnull", rnPage(nextStarted()));
        String name = rows(pager).get(0);
        ViewGroup row = row(page(pager), name);
        tap(text(row, name));
        assertEquals("ClueDetails{\"clueId\":\"" + clueId(name) + "\"}", rnPage(nextStarted()));
        tap(text(row, "打电话"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + clue(name).getString("customerPhone"), dial.getDataString());
        waitUntil(() -> TabUi.last("/b/clue/createFollow", "content", "拨打了电话") != null);
        assertEquals(clueId(name), TabUi.last("/b/clue/createFollow", "content", "拨打了电话").params.getString("clueId"));

        // public pool: "我来跟进" takes a clue nobody owns; "分配给" hands one to the picked staff member
        tap(text(main.findViewById(R.id.tl_nav), "失效公共池"));
        waitUntil(() -> rows(pager).contains("韩先生") && rows(pager).contains("蒋女士"));
        tap(text(row(page(pager), "韩先生"), "我来跟进"));
        waitUntil(() -> !rows(pager).contains("韩先生"));
        JSONObject took = server().lastRequest("/b/clue/assign").params;
        assertEquals(clueId("韩先生") + " U1001 线索归属变更为张丽", took.getString("id") + " " + took.getString("belongUserId") + " " + took.getString("content"));
        assertEquals("U1001", clue("韩先生").getString("dealUserId"));

        ViewGroup jiang = row(page(pager), "蒋女士");
        tap(text(jiang, "分配给"));
        Intent staff = nextStarted();
        assertEquals("StaffSelect{\"requestPage\":\"nativePage\",\"reqeustCode\":101}", rnPage(staff));
        shadowOf(main).receiveResult(staff, Activity.RESULT_OK, new Intent().putExtra("rnReturnParam", "{\"id\":\"U1002\",\"userName\":\"王芳\"}"));
        waitUntil(() -> "不能分配给当前归属员工".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(rows(pager).contains("蒋女士"));
        tap(text(jiang, "分配给"));
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("rnReturnParam", "{\"id\":\"U1001\",\"userName\":\"张丽\"}"));
        waitUntil(() -> !rows(pager).contains("蒋女士"));
        assertEquals("线索归属变更为张丽", server().lastRequest("/b/clue/assign").params.getString("content"));
        tap(text(main.findViewById(R.id.tl_nav), "待跟进线索"));
        waitUntil(() -> rows(pager).containsAll(Arrays.asList("韩先生", "蒋女士")));
    }

    private static long dayAt(int days, int hour) {
        Calendar c = tomorrowAt(hour, 0);
        c.add(Calendar.DAY_OF_MONTH, days - 1);
        return c.getTimeInMillis();
    }

    private static long followSaved(Runnable save) {
        int before = server().requests("/b/clue/createFollow").size();
        save.run();
        waitUntil(() -> server().requests("/b/clue/createFollow").size() > before);
        return server().lastRequest("/b/clue/createFollow").params.getLongValue("nextFollowTime");
    }

    @Test
    public void nextFollowPresetsAreTenInTheMorningAlsoInTheAfternoonAndEmptyContentIsNotSent() {
        // a time zone in which it is now afternoon
        TimeZone old = TimeZone.getDefault();
        int offset = (14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone pm = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset));
        TimeZone.setDefault(pm);
        DateUtil.DATE_FORMATER_FULL.setTimeZone(pm);
        try {
            MainActivity main = openTab("客户");
            ViewPager pager = main.findViewById(R.id.vp_page_container);
            waitUntil(() -> !rows(pager).isEmpty());
            String name = rows(pager).get(0);
            ViewGroup row = row(page(pager), name);
            int sent = server().requests("/b/clue/createFollow").size();
            tap(text(row, "写跟进"));
            tap(main.findViewById(R.id.stv_save));
            assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
            assertEquals(sent, server().requests("/b/clue/createFollow").size());

            tap(text(row, "写跟进"));
            ((EditText) main.findViewById(R.id.et_content)).setText("后天再联系");
            tap(main.findViewById(R.id.stv_end_time));
            assertEquals(dayAt(2, 10), followSaved(() -> tap(main.findViewById(R.id.stv_save))));

            ClientClueInfo clue = new ClientClueInfo();
            clue.id = clueId(name);
            clue.customerName = name;
            new AddFollowDialog().showServerDialog(clue, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_content)).setText("明天上午再联系");
            tap(dialog.findViewById(R.id.stv_start_time));
            assertEquals(dayAt(1, 10), followSaved(() -> tap(dialog.findViewById(R.id.stv_save))));
            assertFalse(dialog.isShowing());
        } finally {
            TimeZone.setDefault(old);
            DateUtil.DATE_FORMATER_FULL.setTimeZone(old);
        }
    }
}
