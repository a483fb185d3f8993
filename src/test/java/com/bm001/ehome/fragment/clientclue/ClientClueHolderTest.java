/*
 * Robolectric UI tests for the client-clue tab of the main page. Each test opens the tab through
 * TabUi, taps views as a user would, and then checks two things: what the current pager page
 * shows, and the requests the app recorded on the shared ApiServer, whose data holds the clues.
 * The server starts once per class. Each test reopens the tab and waits for rows first, so list
 * and chip checks run against a loaded page. Follow-up saves are checked by the nextFollowTime the
 * app posts, compared with times built from today's midnight in the default time zone.
 */
package com.bm001.ehome.fragment.clientclue;

import static android.app.Activity.RESULT_OK;
import static com.bm001.ehome.AppTestSupport.*;
import static com.bm001.ehome.fragment.clientclue.TabUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueInfo;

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

/**
 * The tall screen lets a list page lay out more rows; this matters because the helpers read only
 * views that are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class ClientClueHolderTest {
    /**
     * The clue list query path and the follow-up save path; the tests find the app's requests by
     * these paths.
     */
    private static final String LIST = "/b/clue/queryPageList", FOLLOW = "/b/clue/createFollow";
    /**
     * Set again for each test by openClueTab, so no activity carries over between tests.
     */
    private MainActivity main;
    private ViewPager pager;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openClueTab() {
        currentAppForRouter();
        main = openTab("客户");
        pager = main.findViewById(R.id.vp_page_container);
        // Later reads assume a loaded first page; without this wait, rows() could still be empty.
        waitUntil(() -> !rows().isEmpty());
    }

    /**
     * Returns only the current page's names, because page() picks the pager child placed at the
     * current item's offset.
     */
    private List<String> rows() {
        return texts(page(pager), R.id.tv_name);
    }

    private ApiServer.Request list(String key, Object value) {
        // Waits until the shown names match, row by row, the customerName of each clue the server
        // answers to the app's last list request with that key and value, then returns that
        // request so its other params can be read.
        return shows(page(pager), LIST, key, value, R.id.tv_name, "customerName");
    }

    private int chipCount(String chip) {
        // The badge sits beside the chip label under the same parent; a hidden badge counts as 0.
        TextView size = ((View) text(main.findViewById(R.id.rv_condition_item_list), chip).getParent()).findViewById(R.id.stv_size);
        return size.isShown() ? Integer.parseInt(size.getText().toString()) : 0;
    }

    private static JSONObject clue(String name) {
        // Linear search of the server's clue data by name; returns null when no clue has that
        // name.
        for (Object c : server().data().getJSONArray("clues")) {
            if (name.equals(((JSONObject) c).getString("customerName"))) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    /** Midnight of a day from today, plus hours and minutes, in ms. */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // day() zeroes seconds and milliseconds, so the result can equal a picker time exactly.
        // Example: at(40, 15, 30) is 15:30:00.000 forty days ahead.
        c.setTimeInMillis(day(days));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    private static long followSaved(View save) {
        // The count is taken before the tap so that the wait ends only on a new follow request,
        // not on an earlier one to the same path.
        int before = server().requests(FOLLOW).size();
        tap(save);
        waitUntil(() -> server().requests(FOLLOW).size() > before);
        return server().lastRequest(FOLLOW).params.getLongValue("nextFollowTime");
    }

    @Test
    public void listShowsTheServersRowsAndCountsAndChipsSortAndFilterChangeTheQuery() {
        // Asks the server the same state-1 query again to learn n; the tab title must then read n
        // above 待跟进线索.
        int n = answer(list("state", 1)).getJSONArray("dataList").size();
        waitUntil(() -> text(main.findViewById(R.id.tl_nav), n + "\n待跟进线索") != null);
        assertEquals(n, chipCount("全部客户"));
        // The ad query at position 12 was sent, and exactly one ad image is shown.
        assertNotNull(last("/b/toolad/queryPageList", "position", 12));
        assertEquals(1, shown(main.findViewById(R.id.ll_adv_container), R.id.iv_adv).size());

        // a chip narrows the query; its count is the number of rows it shows
        int stale = chipCount("超3天未跟进");
        // The count is read before the tap, so it reflects the chip's badge rather than the
        // filtered list.
        tap(text(main.findViewById(R.id.rv_condition_item_list), "超3天未跟进"));
        // The stale chip queries with maxFollowTime set to midnight three days ago.
        list("maxFollowTime", day(-3));
        // Equality holds only if every matching row fits on the shown page.
        assertEquals(stale, rows().size());
        tap(text(main.findViewById(R.id.rv_condition_item_list), "全部客户"));
        tap(text(main.findViewById(R.id.expandpop), "排序"));
        tap(text(main.getWindow().getDecorView(), "按录入时间-旧的排前"));
        // last() compares values as text, so this array must serialize the same way as the array
        // in the app's request body.
        list("sortInfos", JSON.parseArray("[{\"field\":\"addTime\",\"sort\":\"asc\"}]"));

        // the filter page's label and source carry only their text
        tap(text(main.findViewById(R.id.expandpop), "筛选"));
        Intent filter = nextStarted();
        assertEquals("ClueFilter", filter.getStringExtra("key"));
        // Replays the filter page's answer as its rnReturnParam; the employee object is empty.
        shadowOf(main).receiveResult(filter, RESULT_OK, new Intent().putExtra("rnReturnParam",
                "{\"lab\":{\"text\":\"高意向\"},\"source\":{\"text\":\"美团\"},\"employee\":{}}"));
        // The label's text becomes lab and the source's text becomes source. The empty employee
        // leaves dealUserId unset, which reads as null and prints as "null" in the joined string.
        JSONObject query = list("lab", "高意向").params;
        assertEquals("美团 null", query.getString("source") + " " + query.getString("dealUserId"));
    }

    @Test
    public void aFollowUpWithAPickedTimeIsSavedAndShownOnItsRowAndInTheChipCounts() {
        tap(text(main.findViewById(R.id.tl_nav), "跟进中潜客"));
        // Waits for a row that shows its days-without-follow-up marker; that row is the one
        // followed.
        waitUntil(() -> text(page(pager), "天未跟进") != null);
        ViewGroup row = row(page(pager), "天未跟进");
        String name = texts(row, R.id.tv_name).get(0);
        // Once this clue is followed, this count is expected to drop by one.
        int stale = chipCount("超3天未跟进");

        tap(text(row, "写跟进"));
        // Opening the popup fills it with the row's clue name.
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_clue_name)).getText().toString());
        ((EditText) main.findViewById(R.id.et_content)).setText("约了下周二上门面试");
        tap(main.findViewById(R.id.ll_select_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = wheels(picker.getWindow().getDecorView());
        // The date wheel rows use the MM月dd日 format with no year, and pick() also accepts a row
        // whose first word matches.
        pick(wheels.get(0), new SimpleDateFormat("MM月dd日").format(day(40)));   // may be in the next year
        pick(wheels.get(1), "15");
        pick(wheels.get(2), "30");
        tap(picker.findViewById(R.id.tv_finish));
        // The picked time is echoed as MM-dd HH:mm:ss with zero seconds.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(at(40, 15, 30)), ((TextView) main.findViewById(R.id.tv_select_time)).getText().toString());
        assertEquals(at(40, 15, 30), followSaved(main.findViewById(R.id.stv_save)));
        JSONObject sent = server().lastRequest(FOLLOW).params;
        // Id, state 3 and content are joined into one string so a single assert shows all three.
        assertEquals(clue(name).getString("id") + " 3 约了下周二上门面试", sent.getString("clueId") + " " + sent.getString("clueState") + " " + sent.getString("content"));

        waitUntil(() -> text(page(pager), "跟进：约了下周二上门面试") != null);
        row = row(page(pager), name);
        // texts() returns lists, so each part prints in brackets; the next time is shown to the
        // minute.
        assertEquals("[下次跟进：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at(40, 15, 30)) + "] [近期跟进]",
                texts(row, R.id.tv_next_follow_time) + " " + texts(row, R.id.stv_status));
        waitUntil(() -> chipCount("超3天未跟进") == stale - 1);
    }

    @Test
    public void savingAnEmptyFollowUpShowsTheHintAndKeepsThePopupOpenForTheContent() {
        String name = rows().get(0);
        tap(text(row(page(pager), name), "写跟进"));
        // Save with no content entered.
        tap(main.findViewById(R.id.stv_save));
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        // The popup must stay open with its content field shown, so the user can type.
        assertTrue("popup still open", main.findViewById(R.id.et_content) != null && main.findViewById(R.id.et_content).isShown());

        ((EditText) main.findViewById(R.id.et_content)).setText("周五再打一次");
        // Once the content is filled in, the save goes through and the popup leaves the view tree.
        followSaved(main.findViewById(R.id.stv_save));
        JSONObject sent = server().lastRequest(FOLLOW).params;
        assertEquals(clue(name).getString("id") + " 周五再打一次", sent.getString("clueId") + " " + sent.getString("content"));
        assertNull("popup closed", main.findViewById(R.id.et_content));
    }

    @Test
    public void rowsDialAndOpenTheirPagesAndPoolCluesAreTakenOrAssigned() {
        tap(main.findViewById(R.id.tv_search));
        // rnPage() joins the page key with its parsed param; the trailing null means the page
        // opened without a param.
        assertEquals("SearchCluenull", rnPage());
        tap(main.findViewById(R.id.ll_add));
        assertEquals("ClueAddnull", rnPage());
        String name = rows().get(0);
        tap(text(page(pager), name));
        assertEquals("ClueDetails" + JSON.parseObject("{\"clueId\":\"" + clue(name).getString("id") + "\"}"), rnPage());
        tap(text(row(page(pager), name), "打电话"));
        Intent dial = nextStarted();
        // Action and URI are joined so a single assert covers both.
        assertEquals(Intent.ACTION_DIAL + " tel:" + clue(name).getString("customerPhone"), dial.getAction() + " " + dial.getDataString());
        // Dialing also records a follow-up with the content 拨打了电话 for the same clue.
        waitUntil(() -> last(FOLLOW, "content", "拨打了电话") != null);
        assertEquals(clue(name).getString("id"), last(FOLLOW, "content", "拨打了电话").params.getString("clueId"));

        // public pool: "我来跟进" takes a clue nobody owns; "分配给" hands one to the picked staff member
        tap(text(main.findViewById(R.id.tl_nav), "失效公共池"));
        waitUntil(() -> rows().containsAll(Arrays.asList("韩先生", "蒋女士")));
        tap(text(row(page(pager), "韩先生"), "我来跟进"));
        // Taking a clue removes it from the pool list and sends an assign request with the clue
        // id, the signed-in user's id and a note of the owner change.
        waitUntil(() -> !rows().contains("韩先生"));
        JSONObject took = server().lastRequest("/b/clue/assign").params;
        assertEquals("C012 U1001 线索归属变更为张丽", took.getString("id") + " " + took.getString("belongUserId") + " " + took.getString("content"));
        ViewGroup jiang = row(page(pager), "蒋女士");
        tap(text(jiang, "分配给"));
        Intent staff = nextStarted();
        // The staff page opens with this request code; its answer comes back through
        // receiveResult.
        assertEquals("StaffSelect" + JSON.parseObject("{\"requestPage\":\"nativePage\",\"reqeustCode\":101}"),
                staff.getStringExtra("key") + JSON.parseObject(staff.getStringExtra("param")));
        // Picking a member the app treats as the clue's current owner shows this toast and leaves
        // the row in the pool.
        shadowOf(main).receiveResult(staff, RESULT_OK, new Intent().putExtra("rnReturnParam", "{\"id\":\"U1002\",\"userName\":\"王芳\"}"));
        waitUntil(() -> "不能分配给当前归属员工".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(rows().contains("蒋女士"));
        tap(text(jiang, "分配给"));
        // A second pick with the signed-in user's id goes through, and the row leaves the pool.
        shadowOf(main).receiveResult(nextStarted(), RESULT_OK, new Intent().putExtra("rnReturnParam", "{\"id\":\"U1001\",\"userName\":\"张丽\"}"));
        waitUntil(() -> !rows().contains("蒋女士"));
        // After both moves, the expected title count is the number of state-1 clues now in the
        // server data.
        long fresh = server().data().getJSONArray("clues").stream().filter(c -> ((JSONObject) c).getIntValue("state") == 1).count();
        waitUntil(() -> text(main.findViewById(R.id.tl_nav), fresh + "\n待跟进线索") != null);
        tap(text(main.findViewById(R.id.tl_nav), "待跟进线索"));
        waitUntil(() -> rows().containsAll(Arrays.asList("韩先生", "蒋女士")));
    }

    @Test
    public void nextFollowPresetsAreTenInTheMorningAlsoInTheAfternoonAndEmptyContentIsNotSent() {
        // a time zone in which it is now afternoon
        TimeZone old = TimeZone.getDefault();
        // The number of hours to add to UTC to reach 14:00. Example: UTC hour 20 gives (14 - 20 +
        // 24) % 24 = 18, which is over 12, so it becomes -6 and the zone is GMT-06:00.
        int offset = (14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone pm = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset));
        TimeZone.setDefault(pm);
        // DateUtil's formatter keeps its own zone, so it is set too; the finally block restores
        // both.
        DateUtil.DATE_FORMATER_FULL.setTimeZone(pm);
        try {
            tap(text(main.findViewById(R.id.tl_nav), "已签约客户"));   // signed clues stay signed when followed
            waitUntil(() -> !rows().isEmpty());
            String name = rows().get(0);
            int sent = server().requests(FOLLOW).size();
            tap(text(row(page(pager), name), "写跟进"));
            tap(main.findViewById(R.id.stv_save));
            assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
            // The empty save sent no follow request.
            assertEquals(sent, server().requests(FOLLOW).size());

            tap(text(row(page(pager), name), "写跟进"));
            ((EditText) main.findViewById(R.id.et_content)).setText("后天再联系");
            // The end-time preset gives 10:00 two days ahead, even though it is afternoon now.
            tap(main.findViewById(R.id.stv_end_time));
            assertEquals(at(2, 10, 0), followSaved(main.findViewById(R.id.stv_save)));

            // Opens AddFollowDialog directly with only the clue id set, outside any list row.
            ClientClueInfo info = new ClientClueInfo();
            info.id = clue(name).getString("id");
            new AddFollowDialog().show(info, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_content)).setText("明天上午再联系");
            // The start-time preset gives 10:00 tomorrow.
            tap(dialog.findViewById(R.id.stv_start_time));
            assertEquals(at(1, 10, 0), followSaved(dialog.findViewById(R.id.stv_save)));
        } finally {
            TimeZone.setDefault(old);
            DateUtil.DATE_FORMATER_FULL.setTimeZone(old);
        }
    }
}
