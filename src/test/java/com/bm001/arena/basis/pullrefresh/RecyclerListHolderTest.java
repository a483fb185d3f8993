/*
 * Exercises the pull-to-refresh list framework through the lists on the main page's tabs, against
 * the test API server. shown finds the visible list among views that other tabs keep in the
 * hierarchy, drag feeds a synthetic touch gesture and then idles, and allAuntPages filters the
 * server's request log to the aunt-list requests of one tab. Page number, page size, row count and
 * the footer and error texts are checked after each gesture. Both tests change the server's data
 * and restore it in a finally block so later tests see the usual rows.
 */
package com.bm001.arena.basis.pullrefresh;

import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The pull-to-refresh list framework, through the lists of the main page's tabs. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerListHolderTest {

    @BeforeClass
    public static void startServer() {
        // Touches server() once before any test so the first screen's requests find it.
        server();
    }

    static MainActivity openTab(int tab) {
        // Location is granted so the list asks for page 1 again with latitude, which the first
        // test waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = open(signIn("zhangli"));
        // The tab layout's first child holds the tab views; tab is an index into them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        return main;
    }

    /** The shown view with this id inside the main page. */
    static <T extends View> T shown(View root, int id) {
        // Depth-first in child order; a match counts only while it and all its ancestors are
        // visible, so hidden copies of the same id on other tabs are passed over. Returns null
        // when none is shown.
        if (root.getId() == id && root.isShown()) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view, dy pixels down (negative: up). */
    public static void drag(View view, float dy) {
        // Starts at the view's centre; ten moves 16 ms apart each add dy/10, e.g. dy -2000 gives
        // steps of -200 ending 2000 px above the start, then the up event at 400 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idles 1.2 s so the gesture's effects have run before the caller checks.
        idle(1200);
    }

    /** The aunt list "全部" requests (the other two tabs send followFlag/mineFlag). */
    static List<ApiServer.Request> allAuntPages() {
        List<ApiServer.Request> out = new ArrayList<>();
        for (ApiServer.Request r : server().requests("/b/aunt/list")) {
            if (!r.params.containsKey("followFlag") && !r.params.containsKey("mineFlag")) {
                out.add(r);
            }
        }
        return out;
    }

    static int rows(RecyclerView list) {
        // The adapter holds one item beyond the data rows, so ten rows means eleven items.
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void aListLoadsPageOneRefreshesOnPullLoadsMoreAtTheEndAndShowsTheEmptyPage() {
        int before = allAuntPages().size();
        MainActivity main = openTab(1);
        // page 1 is asked again once the location is known
        waitUntil(() -> {
            RecyclerView list = shown(main.getWindow().getDecorView(), R.id.rv_list);
            List<ApiServer.Request> pages = allAuntPages();
            // Waits until ten rows show and the latest request is a new one carrying latitude.
            return list != null && rows(list) == 10 && pages.size() > before && pages.get(pages.size() - 1).params.containsKey("latitude");
        });
        idle(1200);
        RecyclerView list = shown(main.getWindow().getDecorView(), R.id.rv_list);
        int requests = allAuntPages().size();
        // Pages are numbered from 0: the first page is pageNum 0 with pageSize 10.
        assertEquals(0, allAuntPages().get(requests - 1).params.getIntValue("pageNum"));
        assertEquals(10, allAuntPages().get(requests - 1).params.getIntValue("pageSize"));

        // scrolled to the end: page 2 (pageNum 1) is a short page, after which nothing more is asked
        drag(list, -2000);
        // Twelve rows: the second page added two, fewer than pageSize, which marks the end.
        waitUntil(() -> rows(list) == 12);
        assertEquals(1, allAuntPages().get(requests).params.getIntValue("pageNum"));
        drag(list, -2000);
        // The second drag sent nothing: the count is still one above the first page's.
        assertEquals(requests + 1, allAuntPages().size());
        assertEquals("已加载全部", ((TextView) shown(list, R.id.tv_footer_hint)).getText().toString());

        // pulled down from the top: page 1 again, the old rows dropped
        list.scrollToPosition(0);
        idle(100);
        drag(shown(main.getWindow().getDecorView(), R.id.sv_list_root), 600);
        // The pull asks pageNum 0 again and the rows fall back to ten, so the previous twelve were
        // replaced, not added to.
        waitUntil(() -> allAuntPages().size() == requests + 2 && rows(list) == 10);
        assertEquals(0, allAuntPages().get(requests + 1).params.getIntValue("pageNum"));

        // no rows on the server: the empty page (a second pull within 1 s of the last answer is ignored)
        JSONArray aunts = (JSONArray) server().data().remove("aunts");
        try {
            // 1.1 s is just past the 1 s window, so this pull is not ignored.
            idle(1100);
            drag(shown(main.getWindow().getDecorView(), R.id.sv_list_root), 600);
            waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.tv_error_msg) != null);
            assertEquals("暂无数据", ((TextView) shown(main.getWindow().getDecorView(), R.id.tv_error_msg)).getText().toString());
        } finally {
            // Restored even if an assertion fails, so later tests still get rows.
            server().data().put("aunts", aunts);
        }
    }

    @Test
    public void aFailedAnswerShowsTheErrorPageAndReloadShowsTheRows() {
        // the server can't read its work orders: it answers result "fail"
        JSONArray orders = server().data().getJSONArray("workOrders");
        orders.add(0, "unreadable");
        MainActivity main;
        try {
            main = openTab(3);
            waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.tv_error_msg) != null);
            assertEquals("加载失败", ((TextView) shown(main.getWindow().getDecorView(), R.id.tv_error_msg)).getText().toString());
        } finally {
            // Removed before reload so the retried request succeeds.
            orders.remove(0);
        }
        // Reload asks again, and the rows replace the error page.
        shown(main.getWindow().getDecorView(), R.id.rv_reload).performClick();
        waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.rv_list) != null);
        assertTrue(rows(shown(main.getWindow().getDecorView(), R.id.rv_list)) > 0);
    }
}
