/*
 * Robolectric tests for the cleaning tab's pages (work orders, schedule, orders and customers) and
 * its add menu. Each test opens the tab through open, works by taps and text entry, and uses shows
 * to check the query the local test server received together with the rows drawn. Buttons that
 * leave the page are checked through rnPage as a page key followed by its JSON parameters.
 * Expected counts are read from the server's own answers, and day ranges end one second before the
 * next day's start, day(n+1) - 1000.
 */
package com.bm001.ehome.fragment.cleaning;

import static com.bm001.ehome.AppTestSupport.*;
import static com.bm001.ehome.fragment.clientclue.TabUi.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class CleaningHolderTest {
    /**
     * Set by open, so it is null until a test calls open.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void router() {
        currentAppForRouter();
    }

    /** The cleaning tab's page with that name. */
    private View open(String name) {
        // Opens the main activity on the cleaning tab for every call; the work-order page is the
        // default, so only the other pages need a tap on their nav label.
        main = openTab("保洁");
        if (!name.equals("派工单")) {
            tap(text(main.findViewById(R.id.ctl_nav), name));
        }
        return page(main.findViewById(R.id.vp_page_container));
    }

    private static void opened(String page, String params) {
        // The expected params go through fastjson, so they take the same JSON form as rnPage's
        // text, for example "ClientDetail{"id":"K005"}".
        assertEquals(page + JSON.parseObject(params), rnPage());
    }

    /** The blocks a time line draws: left-right. */
    private static String blocks(View line) {
        List<String> l = new ArrayList<>();
        // A Canvas subclass that records only drawRect calls, as whole-pixel left-right pairs in
        // drawing order, for example "[180-375]".
        line.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                l.add((int) left + "-" + (int) right);
            }
        });
        return l.toString();
    }

    @Test
    public void workOrdersFollowDaysRangeStatusCommissionAndSearchAndRowsOpenTheirPages() {
        String list = "/b/cleanserviceorder/queryPageList";
        String[] row = {"customerName", "customerPhone"};
        View page = open("派工单");
        // The first load asks for pageNum 0; the rows are checked by their customer name and phone
        // fields.
        shows(page, list, "pageNum", 0, R.id.tv_phone, row);
        JSONObject counts = answer(server().lastRequest("/b/cleanserviceorder/countStatistics"));
        // The expected count comes from the server's answer, so the check holds whatever the data
        // holds.
        waitUntil(() -> text(page, counts.getIntValue("unAssignNum") + "\n待派单") != null);
        assertEquals(counts.getIntValue("unSetComissionNum") + "\n未设置提成", texts(page, R.id.tv_commission_flag).get(0));
        tap(text(page.findViewById(R.id.ll_time_switch_container), "明天"));
        // The next-day option sends day(1) as the minimum and one second before day(2) as the
        // maximum.
        assertEquals(day(2) - 1000, shows(page, list, "minServiceTime", day(1), R.id.tv_phone, row).params.getLongValue("maxServiceTime"));

        // custom range: today to the day after tomorrow
        tap(page.findViewById(R.id.tv_custom_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = wheels(picker.getWindow().getDecorView());
        Calendar c = Calendar.getInstance();
        // Two passes over the six wheels: d=0 sets the start wheels (year, month, day) to today,
        // then the step adds 2 days and d=3 sets the end wheels; Calendar months are zero-based,
        // hence the +1.
        for (int d = 0; d < 6; d += 3, c.add(Calendar.DAY_OF_MONTH, 2)) {
            pick(wheels.get(d), String.valueOf(c.get(Calendar.YEAR)));
            pick(wheels.get(d + 1), String.valueOf(c.get(Calendar.MONTH) + 1));
            pick(wheels.get(d + 2), String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        }
        tap(picker.findViewById(R.id.tv_finish));
        // The range from today to the day after tomorrow gives min day(0) and max day(3) - 1000.
        assertEquals(day(3) - 1000, shows(page, list, "minServiceTime", day(0), R.id.tv_phone, row).params.getLongValue("maxServiceTime"));

        tap(text(page.findViewById(R.id.ll_nav_statistics_container), "未完成"));
        shows(page, list, "state", 1, R.id.tv_phone, row);
        tap(page.findViewById(R.id.tv_commission_flag));
        shows(page, list, "commissionFlag", 1, R.id.tv_phone, row);
        ((EditText) page.findViewById(R.id.et_search)).setText("马先生");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(page, list, "auntCustomerNamePhone", "马先生", R.id.tv_phone, row);
        // Searching by name leaves one row, showing name and phone.
        assertEquals("[马先生 13900000022]", texts(page, R.id.tv_phone).toString());

        // the row (W003 of order O003: reassignable, no commission yet) and its buttons
        String product = "\"aboutProductId\":\"P1201\",\"aboutProductname\":\"日常保洁\"";
        tap(text(page, "重派"));
        // serviceTime is day(1) + 9 × 3600000 ms, which is 9:00 tomorrow, sent as a string.
        opened("AuntSelect", "{\"serverOrderId\":\"W003\",\"type\":\"dispatchOrderAgain\",\"serviceTime\":\"" + (day(1) + 9 * 3600000) + "\"," + product + "}");
        tap(text(page, "设置提成"));
        opened("SetupCommission", "{\"serverOrderId\":\"W003\",\"type\":\"setupCommission\"," + product + "}");
        tap(text(page, "日常保洁"));
        opened("CleanOrderDetail", "{\"orderId\":\"O003\"}");
        tap(page.findViewById(R.id.tv_time));
        opened("WorkOrderDetail", "{\"serverOrderId\":\"W003\"}");
        tap(text(page, "打电话"));
        assertEquals("tel:13900000022", nextStarted().getDataString());

        // turning the commission filter off counts again without it
        countsAfterTapping(page.findViewById(R.id.tv_commission_flag), "/b/cleanserviceorder/countStatistics", "commissionFlag");
    }

    /** Taps the filter and waits for the counts it makes the page fetch again, without that filter. */
    private static void countsAfterTapping(View filter, String counts, String key) {
        // Counts first so that the wait sees the request the tap caused, then checks that the
        // newest counts request lacks the key.
        int n = server().requests(counts).size();
        tap(filter);
        waitUntil(() -> server().requests(counts).size() > n);
        assertFalse(server().lastRequest(counts).params.containsKey(key));
    }

    @Test
    public void schedulingLoadsEachDayDrawsTheBookingsAndFiltersByJob() {
        String list = "/b/cleanserviceorder/auntCleanServiceScheduleStatistics";
        // Edits the server's data in place, so it must happen before open loads the schedule.
        for (Object w : server().data().getJSONArray("workOrders")) {
            if ("W003".equals(((JSONObject) w).getString("id"))) {
                ((JSONObject) w).put("minutes", 195);   // tomorrow 9:00 to 12:15, 孙美玲 at 马先生's
            }
        }
        View page = open("排班表");
        ViewPager pager = page.findViewById(R.id.vp_day_list);
        shows(page(pager), list, "startTime", day(0), R.id.tv_name, "auntName");
        // The day nav reaches day(13), labelled MM-dd.
        assertNotNull(text(page.findViewById(R.id.tl_time_nav), new SimpleDateFormat("MM-dd").format(day(13))));
        tap(text(page.findViewById(R.id.tl_time_nav), "明天"));
        assertEquals(day(2) - 1000, shows(page(pager), list, "startTime", day(1), R.id.tv_name, "auntName").params.getLongValue("endTime"));
        View line = ((View) text(page(pager), "孙美玲").getParent()).findViewById(R.id.stv_time_line);
        // The time line spans 15 hours, so an hour is width/15; the 9:00-12:15 booking draws from
        // 3h to 6h + hour/4, which puts the line's start at 6:00. With a width of 300, hour = 20
        // and the result is "[60-125]".
        int hour = line.getWidth() / 15;
        assertEquals("[" + 3 * hour + "-" + (6 * hour + hour / 4) + "]", blocks(line));

        tap(text(page(pager), "孙美玲"));
        // Tapping a name opens a popup listing that aunt's bookings for the day, which is closed
        // again before the next steps.
        View popup = main.findViewById(R.id.ll_list_container);
        assertEquals("[日常保洁] [马先生]", texts(popup, R.id.tv_product) + " " + texts(popup, R.id.tv_name));
        tap(main.findViewById(R.id.tv_close));

        // a row reused for an aunt with no bookings that day draws none
        ((EditText) page.findViewById(R.id.et_search)).setText("陈玉珍");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(page(pager), list, "phoneAndName", "陈玉珍", R.id.tv_name, "auntName");
        // The row object is reused after the search, yet it draws no blocks.
        assertEquals("[]", blocks(((View) text(page(pager), "陈玉珍").getParent()).findViewById(R.id.stv_time_line)));
        ((EditText) page.findViewById(R.id.et_search)).setText("");
        // Clears the search so the job filter below runs on the full list.
        tap(page.findViewById(R.id.tv_search_btn));

        tap(text(page, "工种筛选"));
        Dialog jobs = ShadowDialog.getLatestDialog();
        tap(text(jobs.getWindow().getDecorView(), "保姆"));
        tap(jobs.findViewById(R.id.tv_ok));
        // The chosen job is sent as a list of its product id.
        shows(page(pager), list, "jobIntensionsList", JSON.parseArray("[\"P1101\"]"), R.id.tv_name, "auntName");
    }

    @Test
    public void ordersFollowTypeStatusAndNewFlagAndAnUnpaidOrderIsClosedAfterConfirming() {
        String list = "/b/order/queryPageList";
        View page = open("订单"), rows = page.findViewById(R.id.page_root);
        shows(rows, list, "pageNum", 0, R.id.tv_name, "title");
        JSONObject counts = answer(server().lastRequest("/b/order/countStatistics"));
        // The expected unpaid count comes from the server's own answer.
        waitUntil(() -> text(page, "待支付(" + counts.getIntValue("unpaidNum") + ")") != null);

        // closing asks first; "取消" keeps the order
        tap(text(row(rows, "日常保洁4次卡"), "关闭订单"));
        // The first close asks for confirmation and is dismissed; the second is confirmed.
        tap(text(main.getWindow().getDecorView(), "取消"));
        tap(text(row(rows, "日常保洁4次卡"), "关闭订单"));
        tap(text(main.getWindow().getDecorView(), "确定"));
        waitUntil(() -> "关闭订单成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Exactly one cancel request, for O006; replace strips the method and path from each
        // request's text.
        assertEquals("[{\"id\":\"O006\"}]", server().requests("/b/order/cancel").toString().replace("POST /b/order/cancel ", ""));
        // Closing moves one order from the unpaid count to the closed count.
        waitUntil(() -> text(page, "待支付(" + (counts.getIntValue("unpaidNum") - 1) + ")") != null
                && text(page, "已关闭(" + (counts.getIntValue("cancelledNum") + 1) + ")") != null);
        waitUntil(() -> text(row(rows, "日常保洁4次卡"), "已取消:¥599.00") != null);

        tap(text(page, "套餐项目"));
        shows(rows, list, "orderType", 2, R.id.tv_name, "title");
        tap(text(page, "已关闭("));
        shows(rows, list, "combineState", 3, R.id.tv_name, "title");
        tap(page.findViewById(R.id.tv_new_order));
        shows(rows, list, "newFlag", 1, R.id.tv_name, "title");
        // All three filters together leave a single row.
        assertEquals("[日常保洁4次卡(4/4)]", texts(rows, R.id.tv_name).toString());
        countsAfterTapping(page.findViewById(R.id.tv_new_order), "/b/order/countStatistics", "newFlag");
    }

    @Test
    public void customersFollowSearchAndBothSortsWithBalancesInYuan() {
        String list = "/b/customer/queryPageInfoList";
        View page = open("客户"), rows = page.findViewById(R.id.page_root);
        // The first load sorts by addTime, descending.
        shows(rows, list, "sortInfos", JSON.parseArray("[{\"field\":\"addTime\",\"sort\":\"desc\"}]"), R.id.tv_name, "name");
        // The balance shows with two decimals.
        assertEquals("[余额：50.00]", texts(row(rows, "林女士"), R.id.tv_balance).toString());
        tap(text(page, "按购买时间"));
        shows(rows, list, "sortInfos", JSON.parseArray("[{\"field\":\"buyTime\",\"sort\":\"desc\"}]"), R.id.tv_name, "name");
        ((EditText) page.findViewById(R.id.et_search)).setText("罗");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(rows, list, "customerSearchKey", "罗", R.id.tv_name, "name");
        // The search leaves one row, with its name and balance.
        assertEquals("[罗先生] [余额：12.00]", texts(rows, R.id.tv_name) + " " + texts(rows, R.id.tv_balance));
        tap(text(rows, "代客下单"));
        opened("ValetOrder", "{\"id\":\"K005\"}");
        tap(text(rows, "罗先生"));
        opened("ClientDetail", "{\"id\":\"K005\"}");
    }

    @Test
    public void theAddMenuOpensItsThreePages() {
        open("派工单");
        String[][] items = {{"代客下单", "ValetOrder"}, {"添加服务项目", "AddServiceItem"}, {"查看服务项目", "ViewService"}};
        for (String[] item : items) {
            tap(main.findViewById(R.id.ll_add));
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // The add menu opens as a new window, the last in WindowManagerGlobal's list, so the
            // item is searched there; each pass reopens the menu.
            tap(text(windows.get(windows.size() - 1), item[0]));
            // Each item opens its RN page with no parameters, which rnPage shows as "null".
            assertEquals(item[1] + "null", rnPage());
        }
    }
}
