package com.bm001.ehome.fragment.clientclue;

import static com.bm001.ehome.AppTestSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.contrarywind.view.WheelView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.ApiServer;

/** What the tab tests do as a user (open a main-page tab, read shown texts, tap) and ask the server stand-in. */
public final class TabUi {
    private TabUi() {
    }

    /** Signs in as the manager, waits for the launch ad and closes it and taps the main page's bottom tab. */
    public static MainActivity openTab(String name) {
        MainActivity main = open(signIn("zhangli"));
        // the launch ad (in the stand-in's data) covers the page once its answer comes: wait for it, then close it
        waitUntil(() -> main.findViewById(R.id.tv_close) != null && main.findViewById(R.id.tv_close).isShown());
        tap(main.findViewById(R.id.tv_close));
        tap(text(main.findViewById(R.id.tl_main_tab), name));
        while (nextStarted() != null) ;
        return main;
    }

    /** The first shown text under root that is the given text, else the first that holds it, or null. */
    public static TextView text(View root, String text) {
        TextView holds = null;
        for (View v : shown(root, View.NO_ID)) {
            String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (t.equals(text)) {
                return (TextView) v;
            }
            // Only the first contains match is kept, and an exact match found later still wins.
            holds = holds == null && t.contains(text) ? (TextView) v : holds;
        }
        return holds;
    }

    /** Texts of the shown TextViews with that id, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        for (View v : shown(root, id)) {
            l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    /** The shown views with that id (any id: NO_ID). */
    public static List<View> shown(View v, int id) {
        List<View> l = new ArrayList<>();
        // A view that is not shown, or that has a hidden ancestor, is skipped together with its
        // whole subtree.
        if (v != null && v.isShown()) {
            if (id == View.NO_ID || v.getId() == id) {
                l.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(shown(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return l;
    }

    /** The list row holding a shown text. */
    public static ViewGroup row(View root, String text) {
        View v = text(root, text);
        // Climbs to the direct child of the RecyclerView, which is the row itself. The result is
        // null when no shown text matches.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (ViewGroup) v;
    }

    /** The page a ViewPager shows (or scrolls to). */
    public static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Child order is not page order. The current page is the child whose left edge is
            // currentItem × width.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown wheels of a picker; pick scrolls one to the row with that text (or first word) and taps it. */
    public static List<View> wheels(View v) {
        List<View> l = shown(v, View.NO_ID);
        l.removeIf(w -> !(w instanceof WheelView));
        return l;
    }

    public static void pick(View wheel, String text) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = ((TextView) rows.getChildAt(i)).getText().toString();
            // A row also matches on its first word, for rows that carry a unit after the value.
            if (row.equals(text) || row.startsWith(text + " ")) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** A finger tap on the view once no loading box covers it; then a second (lists refresh at most once a second). */
    public static void tap(View v) {
        View root = v.getRootView();
        // Frames are drawn first so that layout and animations settle before the wait and the
        // location read.
        frames(root);
        // as a user waits for the page to settle: no answer on its way, nothing loading
        waitUntil(() -> callsInFlight() == 0 && text(root, "加载中...") == null && text(root, "刷新中...") == null);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The tap lands at the view's centre in window coordinates and is sent to the root, so it
        // passes through the hierarchy as a real touch does.
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(root);
    }

    /** A second of the window drawing frames: scroll animations (pages, tab strips) run while it draws. */
    private static void frames(View root) {
        // createBitmap rejects zero sizes, and the root may not be laid out yet.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // 11 × 100 ms is just over a second, more than lists wait between two refreshes.
        for (int i = 0; i < 11; i++) {
            idle(100);
            root.draw(canvas);
        }
    }

    /** Midnight of a day from today, in ms. */
    public static long day(int days) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over months and years; a negative count goes back in time.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The RN page the app opened next: its key and parameters. */
    public static String rnPage() {
        Intent i = nextStarted();
        // A page opened without param gives null from parseObject, which reads as "null".
        return i.getStringExtra("key") + JSON.parseObject(i.getStringExtra("param"));
    }

    /** The app's last request to the path whose body has that value (as text) under the key. */
    public static ApiServer.Request last(String path, String key, Object value) {
        List<ApiServer.Request> l = server().requests(path);
        for (int i = l.size() - 1; i >= 0; i--) {
            // The value is compared as text: 1 matches "1", and a JSONArray matches its JSON text.
            if (String.valueOf(value).equals(l.get(i).params.getString(key))) {
                return l.get(i);
            }
        }
        return null;
    }

    /** Asks the server stand-in again what the app asked it; returns the answer's data. */
    public static JSONObject answer(ApiServer.Request r) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().url() + r.path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "tk-zhangli-7f3a");
            c.getOutputStream().write(r.body.getBytes(StandardCharsets.UTF_8));
            // Only the answer's data object is returned.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        } catch (Exception e) {
            // Any failure to reach or read the server fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the rows shown under root (texts with rowId) start with the given fields of the rows the server
     * answers to the app's last request to the path with that value under the key; returns that request.
     */
    public static ApiServer.Request shows(View root, String path, String key, Object value, int rowId, String... fields) {
        ApiServer.Request[] r = new ApiServer.Request[1];
        waitUntil(() -> {
            // The last matching request is looked up again on each poll, since the app may send
            // newer ones while the test waits.
            r[0] = last(path, key, value);
            if (r[0] == null) {
                return false;
            }
            List<String> rows = new ArrayList<>(), shown = texts(root, rowId);
            for (Object o : answer(r[0]).getJSONArray("dataList")) {
                StringBuilder row = new StringBuilder();
                for (String f : fields) {
                    row.append(row.length() == 0 ? "" : " ").append(((JSONObject) o).getString(f));
                }
                rows.add(row.toString());
            }
            for (int i = 0; i < shown.size() && i < rows.size(); i++) {
                // A shown text only has to start with the joined fields, because a row's text may
                // hold more than those fields.
                if (!shown.get(i).startsWith(rows.get(i))) {
                    return false;
                }
            }
            // Fewer rows may be shown than answered, because only laid-out rows count, but never
            // more. An empty answer must show nothing, and a non-empty one must show at least one
            // row.
            return shown.size() <= rows.size() && shown.isEmpty() == rows.isEmpty();
        });
        return r[0];
    }
}
