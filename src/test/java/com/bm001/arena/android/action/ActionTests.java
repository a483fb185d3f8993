package com.bm001.arena.android.action;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.bm001.ehome.AppTestSupport;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Helpers for the native action screens: open a route as BMExtraModule.openNative does, and a picture folder. */
public final class ActionTests {
    private ActionTests() {
    }

    /** Navigates the route from a host screen (for a result when requestCode >= 0) and shows the screen it started. */
    public static <T extends Activity> T openRoute(Postcard postcard, int requestCode) {
        // A bare Activity stands in as the caller, so the route starts the screen the same way a
        // real opener would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        postcard.navigation(host, requestCode);
        // The started intent is read from the host, not launched by it, and then shown through
        // AppTestSupport.open.
        return AppTestSupport.open(shadowOf(host).getNextStartedActivity());
    }

    /** The result the screen handed back to its opener (null when it set none). */
    public static Intent result(Activity screen, int code) {
        // The test fails if the screen set a different code, before its intent is returned.
        org.junit.Assert.assertEquals(code, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** Taps a list row with a finger (down and up), as row touch listeners see it. */
    public static void tapRow(RecyclerView list, int index) {
        // index is the list's child position among laid-out rows, not the adapter position.
        View row = list.getChildAt(index);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp and touch 5 px inside the row's top-left corner, in
            // the list's coordinates.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 5, row.getTop() + 5, 0));
        }
    }

    /** A finger moving across the screen (screen coordinates), as the activity's window receives it; returns the last handled. */
    public static boolean swipe(Activity screen, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each call sends one event. Callers send a DOWN, then moves, then an UP in sequence.
        return screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws the screen once, as the display does. */
    public static void drawFrame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap valid before layout, when the width and height are still
        // 0. createBitmap throws on a zero size.
        root.draw(new android.graphics.Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** The first view under root of the given type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // This is a depth-first search that checks root itself first. It returns null when no view
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the web rich-text editor: its page reports each change through a callback URL. */
    public static void type(jp.wasabeef.richeditor.RichEditor editor, String html) {
        org.robolectric.shadows.ShadowWebView web = shadowOf(editor);
        // The page-load callback runs first. The html then arrives Uri-encoded in a re-callback
        // URL, the way the editor page reports a change.
        web.getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        web.getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + android.net.Uri.encode(html));
    }

    /** Grants what MediaUtil.checkPermission asks for (camera and storage). */
    public static void grantMedia() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A fresh picture folder (system property picture.dir) holding one small PNG of the given name. */
    public static File pictureDir(String name) throws Exception {
        // Each call makes a new temporary folder, so tests never see each other's pictures.
        File dir = Files.createTempDirectory("pics").toFile();
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        // The picture is a 640×360 solid-colour image. PNG is lossless, so the quality value 100
        // has no effect.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property points at the newest folder; a later call replaces it.
        System.setProperty("picture.dir", dir.getPath());
        return file;
    }
}
