package com.bm001.ehome.fragment.cleaning;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static com.bm001.ehome.fragment.clientclue.TabUi.answer;
import static com.bm001.ehome.fragment.clientclue.TabUi.openTab;
import static com.bm001.ehome.fragment.clientclue.TabUi.page;
import static com.bm001.ehome.fragment.clientclue.TabUi.pick;
import static com.bm001.ehome.fragment.clientclue.TabUi.row;
import static com.bm001.ehome.fragment.clientclue.TabUi.tap;
import static com.bm001.ehome.fragment.clientclue.TabUi.text;
import static com.bm001.ehome.fragment.clientclue.TabUi.texts;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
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
import com.bm001.ehome.fragment.clientclue.TabUi;
import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class CleaningHolderTest {
    private MainActivity main;
    private ViewPager pager;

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
        main = openTab("保洁");
        pager = main.findViewById(R.id.vp_page_container);
        if (!name.equals("派工单")) {
            tap(text(main.findViewById(R.id.ctl_nav), name));
        }
        return page(pager);
    }

    /** Waits until the page shows (the first of) the rows the server answers to the list's last request with that value. */
    private static void shows(View page, String path, String key, Object value, int rowId, String... fields) {
        waitUntil(() -> {
            ApiServer.Request r = TabUi.last(path, key, value);
            if (r == null) {
                return false;
            }
            List<String> rows = new ArrayList<>();
            for (Object o : answer(r).getJSONArray("dataList")) {
                StringBuilder row = new StringBuilder();
                for (String f : fields) {
                    row.append(row.length() == 0 ? "" : " ").append(((JSONObject) o).getString(f));
                }
                rows.add(row.toString());
            }
            List<String> shown = texts(page, rowId);
            for (int i = 0; i < shown.size() && i < rows.size(); i++) {
                if (!shown.get(i).startsWith(rows.get(i))) {
                    return false;
                }
            }
            return shown.size() <= rows.size() && shown.isEmpty() == rows.isEmpty();
        });
    }

    private static void opened(String page, String params) {
        Intent intent = nextStarted();
        assertEquals(page, intent.getStringExtra("key"));
        assertEquals(JSON.parseObject(params), JSON.parseObject(intent.getStringExtra("intentMaps")));
    }

    private static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void workOrdersFollowDaysRangeStatusCommissionAndSearchAndRowsOpenTheirPages() {
        String list = "/b/cleanserviceorder/queryPageList";
        View page = open("派工单");
        shows(page, list, "pageNum", 0, R.id.tv_phone, "customerName", "customerPhone");
        JSONObject counts = answer(server().lastRequest("/b/cleanserviceorder/countStatistics"));
        waitUntil(() -> text(page, counts.getIntValue("unAssignNum") + "\n待派单") != null);
        assertEquals(counts.getIntValue("unSetComissionNum") + "\n未设置提成", texts(page, R.id.tv_commission_flag).get(0));

        tap(text(page.findViewById(R.id.ll_time_switch_container), "明天"));
        shows(page, list, "minServiceTime", day(1).getTimeInMillis(), R.id.tv_phone, "customerName", "customerPhone");
        assertEquals(day(2).getTimeInMillis() - 1000, server().lastRequest(list).params.getLongValue("maxServiceTime"));

        // custom range: today to the day after tomorrow
        tap(page.findViewById(R.id.tv_custom_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<WheelView> wheels = TabUi.wheels(picker.getWindow().getDecorView());
        Calendar to = day(2);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        for (int i = 0; i < 3; i++) {
            pick(wheels.get(i), String.valueOf(day(0).get(fields[i]) + (i == 1 ? 1 : 0)));
            pick(wheels.get(3 + i), String.valueOf(to.get(fields[i]) + (i == 1 ? 1 : 0)));
        }
        tap(picker.findViewById(R.id.tv_finish));
        shows(page, list, "minServiceTime", day(0).getTimeInMillis(), R.id.tv_phone, "customerName", "customerPhone");
        assertEquals(day(3).getTimeInMillis() - 1000, server().lastRequest(list).params.getLongValue("maxServiceTime"));

        tap(text(page.findViewById(R.id.ll_nav_statistics_container), "未完成"));
        shows(page, list, "state", 1, R.id.tv_phone, "customerName", "customerPhone");
        tap(page.findViewById(R.id.tv_commission_flag));
        shows(page, list, "commissionFlag", 1, R.id.tv_phone, "customerName", "customerPhone");
        ((EditText) page.findViewById(R.id.et_search)).setText("马先生");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(page, list, "auntCustomerNamePhone", "马先生", R.id.tv_phone, "customerName", "customerPhone");
        assertEquals("[马先生 13900000022]", texts(page, R.id.tv_phone).toString());

        // the row (W003, reassignable, no commission yet) and its buttons
        while (nextStarted() != null) ;
        tap(text(page, "重派"));
        String product = "\"aboutProductId\":\"P1201\",\"aboutProductname\":\"日常保洁\"";
        opened("AuntSelect", "{\"serverOrderId\":\"W003\",\"type\":\"dispatchOrderAgain\",\"serviceTime\":\""
                + (day(1).getTimeInMillis() + 9 * 3600000) + "\"," + product + "}");
        tap(text(page, "设置提成"));
        opened("SetupCommission", "{\"serverOrderId\":\"W003\",\"type\":\"setupCommission\"," + product + "}");
        tap(text(page, "日常保洁"));
        opened("CleanOrderDetail", "{\"orderId\":\"O003\"}");
        tap(page.findViewById(R.id.tv_time));
        opened("WorkOrderDetail", "{\"serverOrderId\":\"W003\"}");
        tap(text(page, "打电话"));
        assertEquals("tel:13900000022", nextStarted().getDataString());
    }

    /** The blocks a time line draws: left-right. */
    private static List<String> blocks(View line) {
        List<String> l = new ArrayList<>();
        line.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                l.add((int) left + "-" + (int) right);
            }
        });
        return l;
    }

    @Test
    public void schedulingLoadsEachDayDrawsTheBookingsAndFiltersByJob() {
        String list = "/b/cleanserviceorder/auntCleanServiceScheduleStatistics";
        for (Object w : server().data().getJSONArray("workOrders")) {
            if ("W003".equals(((JSONObject) w).getString("id"))) {
                ((JSONObject) w).put("minutes", 195);   // tomorrow 9:00 to 12:15, 孙美玲 at 马先生's
            }
        }
        View page = open("排班表");
        ViewPager days = page.findViewById(R.id.vp_day_list);
        shows(page(days), list, "startTime", day(0).getTimeInMillis(), R.id.tv_name, "auntName");
        assertEquals(14, texts(page.findViewById(R.id.tl_time_nav), View.NO_ID).size());
        tap(text(page.findViewById(R.id.tl_time_nav), "明天"));
        shows(page(days), list, "startTime", day(1).getTimeInMillis(), R.id.tv_name, "auntName");
        assertEquals(day(2).getTimeInMillis() - 1000, server().lastRequest(list).params.getLongValue("endTime"));
        View line = ((View) text(page(days), "孙美玲").getParent()).findViewById(R.id.stv_time_line);
        int hour = line.getWidth() / 15;
        assertEquals("[" + 3 * hour + "-" + (6 * hour + hour / 4) + "]", blocks(line).toString());

        tap(text(page(days), "孙美玲"));
        View popup = main.findViewById(R.id.ll_list_container);
        assertEquals("[日常保洁] [马先生]", texts(popup, R.id.tv_product) + " " + texts(popup, R.id.tv_name));
        tap(main.findViewById(R.id.tv_close));

        // a row reused for an aunt with no bookings that day draws none
        ((EditText) page.findViewById(R.id.et_search)).setText("陈玉珍");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(page(days), list, "phoneAndName", "陈玉珍", R.id.tv_name, "auntName");
        assertEquals("[]", blocks(((View) text(page(days), "陈玉珍").getParent()).findViewById(R.id.stv_time_line)).toString());
        ((EditText) page.findViewById(R.id.et_search)).setText("");
        tap(page.findViewById(R.id.tv_search_btn));

        tap(text(page, "工种筛选"));
        Dialog jobs = ShadowDialog.getLatestDialog();
        tap(text(jobs.getWindow().getDecorView(), "保姆"));
        tap(jobs.findViewById(R.id.tv_ok));
        shows(page(days), list, "jobIntensionsList", JSON.parseArray("[\"P1101\"]"), R.id.tv_name, "auntName");
    }

    @Test
    public void ordersFollowTypeStatusAndNewFlagAndAnUnpaidOrderIsClosedAfterConfirming() {
        String list = "/b/order/queryPageList";
        View page = open("订单");
        View rows = page.findViewById(R.id.page_root);
        shows(rows, list, "pageNum", 0, R.id.tv_name, "title");
        JSONObject counts = answer(server().lastRequest("/b/order/countStatistics"));
        waitUntil(() -> text(page, "待支付(" + counts.getIntValue("unpaidNum") + ")") != null);

        // closing asks first; "取消" keeps the order
        tap(text(row(rows, "日常保洁4次卡"), "关闭订单"));
        tap(text(main.getWindow().getDecorView(), "取消"));
        tap(text(row(rows, "日常保洁4次卡"), "关闭订单"));
        tap(text(main.getWindow().getDecorView(), "确定"));
        waitUntil(() -> "关闭订单成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server().requests("/b/order/cancel").size());
        assertEquals("O006", server().lastRequest("/b/order/cancel").params.getString("id"));
        waitUntil(() -> text(page, "待支付(" + (counts.getIntValue("unpaidNum") - 1) + ")") != null
                && text(page, "已关闭(" + (counts.getIntValue("cancelledNum") + 1) + ")") != null);
        waitUntil(() -> text(row(rows, "日常保洁4次卡"), "已取消:¥599.00") != null);

        tap(text(page, "套餐项目"));
        shows(rows, list, "orderType", 2, R.id.tv_name, "title");
        tap(text(page, "已关闭("));
        shows(rows, list, "combineState", 3, R.id.tv_name, "title");
        tap(page.findViewById(R.id.tv_new_order));
        shows(rows, list, "newFlag", 1, R.id.tv_name, "title");
        assertEquals("[日常保洁4次卡(4/4)]", texts(rows, R.id.tv_name).toString());
    }

    @Test
    public void customersFollowSearchAndBothSortsWithBalancesInYuan() {
        String list = "/b/customer/queryPageInfoList";
        View page = open("客户");
        View rows = page.findViewById(R.id.page_root);
        shows(rows, list, "pageNum", 0, R.id.tv_name, "name");
        assertEquals("addTime", server().lastRequest(list).params.getJSONArray("sortInfos").getJSONObject(0).getString("field"));
        assertEquals("余额：50.00", texts(row(rows, "林女士"), R.id.tv_balance).get(0));
        tap(text(page, "按购买时间"));
        waitUntil(() -> "buyTime".equals(server().lastRequest(list).params.getJSONArray("sortInfos").getJSONObject(0).getString("field")));
        shows(rows, list, "pageNum", 0, R.id.tv_name, "name");
        ((EditText) page.findViewById(R.id.et_search)).setText("罗");
        tap(page.findViewById(R.id.tv_search_btn));
        shows(rows, list, "customerSearchKey", "罗", R.id.tv_name, "name");
        assertEquals("[罗先生] [余额：12.00]", texts(rows, R.id.tv_name) + " " + texts(rows, R.id.tv_balance));
        while (nextStarted() != null) ;
        tap(text(rows, "代客下单"));
        opened("ValetOrder", "{\"id\":\"K005\"}");
        tap(text(rows, "罗先生"));
        opened("ClientDetail", "{\"id\":\"K005\"}");
    }

    @Test
    public void theAddMenuOpensItsThreePages() {
        open("派工单");
        String[][] items = {{"代客下单", "ValetOrder"}, {"添加服务项目", "AddServiceItem"}, {"查看服务项目", "ViewService"}};
        while (nextStarted() != null) ;
        for (String[] item : items) {
            tap(main.findViewById(R.id.ll_add));
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            tap(text(windows.get(windows.size() - 1), item[0]));
            assertEquals(item[1], nextStarted().getStringExtra("key"));
        }
    }
}
