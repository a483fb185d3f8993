package com.bm001.ehome.fragment.clientclue;

import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** What the tab tests do as a user: open a main-page tab, find shown texts, tap; and ask the server stand-in. */
public final class TabUi {
    private TabUi() {
    }

    /** Signs in as the manager, closes the launch ad and taps the main page's bottom tab. */
    public static MainActivity openTab(String name) {
        MainActivity main = open(signIn("zhangli"));
        idle(500);
        View close = main.findViewById(R.id.tv_close);
        if (close != null && close.isShown()) {
            tap(close);
        }
        tap(text(main.findViewById(R.id.tl_main_tab), name));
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
            holds = holds == null && t.contains(text) ? (TextView) v : holds;
        }
        return holds;
    }

    /** Texts of the shown TextViews with that id, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        for (View v : shown(root, id)) {
            if (v instanceof TextView) {
                l.add(((TextView) v).getText().toString());
            }
        }
        return l;
    }

    /** The shown views with that id (any id: NO_ID). */
    public static List<View> shown(View v, int id) {
        List<View> l = new ArrayList<>();
        if (v == null || !v.isShown()) {
            return l;
        }
        if (id == View.NO_ID || v.getId() == id) {
            l.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(shown(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return l;
    }

    /** The list row holding a shown text. */
    public static ViewGroup row(View root, String text) {
        View v = text(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return (ViewGroup) v;
    }

    /** Scrolls a picker wheel to the row with that text (or that first word) and taps it. */
    public static void pick(WheelView wheel, String text) {
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = ((TextView) rows.getChildAt(i)).getText().toString();
            if (row.equals(text) || row.startsWith(text + " ")) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    public static List<WheelView> wheels(View v) {
        List<WheelView> l = new ArrayList<>();
        if (v instanceof WheelView && v.isShown()) {
            l.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(wheels(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The page a ViewPager shows (or scrolls to). */
    public static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger tap on the middle of the view, through its window; then a pause (lists refresh at most once a second). */
    public static void tap(View v) {
        View root = v.getRootView();
        frames(root);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(root);
    }

    /** A second of the window drawing frames: scroll animations (pages, tab strips) run while it draws. */
    private static void frames(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 11; i++) {
            idle(100);
            root.draw(canvas);
        }
    }

    /** The app's last request to the path whose body has that key and value. */
    public static ApiServer.Request last(String path, String key, Object value) {
        List<ApiServer.Request> l = server().requests(path);
        for (int i = l.size() - 1; i >= 0; i--) {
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
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "tk-zhangli-7f3a");
            try (OutputStream out = c.getOutputStream()) {
                out.write(r.body.getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The values of one field of the rows the server answers to that request. */
    public static List<String> answerRows(ApiServer.Request r, String field) {
        List<String> l = new ArrayList<>();
        for (Object o : answer(r).getJSONArray("dataList")) {
            l.add(((JSONObject) o).getString(field));
        }
        return l;
    }
}
