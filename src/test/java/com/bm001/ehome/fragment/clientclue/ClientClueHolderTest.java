package com.bm001.ehome.fragment.clientclue;

import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static com.bm001.ehome.fragment.clientclue.TabUi.answerRows;
import static com.bm001.ehome.fragment.clientclue.TabUi.openTab;
import static com.bm001.ehome.fragment.clientclue.TabUi.page;
import static com.bm001.ehome.fragment.clientclue.TabUi.tap;
import static com.bm001.ehome.fragment.clientclue.TabUi.text;
import static com.bm001.ehome.fragment.clientclue.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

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

    private static List<String> rows(ViewGroup pager) {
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
        ViewGroup pager = main.findViewById(R.id.vp_page_container);
        waitUntil(() -> request() != null && !rows(pager).isEmpty());
        List<String> all = answerRows(request(), "customerName");
        assertEquals(all, rows(pager));
        waitUntil(() -> text(main.findViewById(R.id.tl_nav), all.size() + "\n待跟进线索") != null);
        ViewGroup chips = main.findViewById(R.id.rv_condition_item_list);
        assertEquals(String.valueOf(all.size()), texts((ViewGroup) text(chips, "全部客户").getParent(), R.id.stv_size).get(0));
        boolean banner = false;
        for (ApiServer.Request r : server().requests("/b/toolad/queryPageList")) {
            banner |= r.params.getIntValue("position") == 12;
        }
        assertTrue(banner);

        // a chip narrows the query; its count is the number of rows it shows
        ViewGroup chip = (ViewGroup) text(chips, "超3天未跟进").getParent();
        String count = texts(chip, R.id.stv_size).get(0);
        tap(chip);
        waitUntil(() -> lastQuery().containsKey("maxFollowTime"));
        waitUntil(() -> rows(pager).equals(answerRows(request(), "customerName")));
        assertEquals(count, String.valueOf(rows(pager).size()));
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
}
