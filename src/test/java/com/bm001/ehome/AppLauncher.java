/*
 * Builds the app's start screen with Robolectric, optionally signed in or with another activity
 * named by a system property. It prints each screen's shown view tree and saves a PNG of it, then
 * keeps following screens the app opens and taps views named by id in the tap property. When
 * neither a new screen nor a tap is left, it prints the warnings and errors logged along the way.
 * A single test method holds the whole run, and two static helpers do the printing and the
 * screenshot.
 */
package com.bm001.ehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.CacheApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a launcher would and shows its first screen (not a test: surefire's patterns don't match it).
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dserver.url=http://127.0.0.1:8089] [-Dlaunch=<activity class>]
 *     [-Dtap=tv_ok,...]   taps the views with these ids in turn, following the screens they open
 *     [-Dtoken=tk-zhangli-7f3a]   starts signed in (a token of the server stand-in's data), past the privacy prompt and guide
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = System.getProperty("token", "");
        // With a token the cached privacy and guide flags are set, so the start skips those
        // screens; without one they keep whatever the cache holds.
        if (!token.isEmpty()) {
            UserInfoManager.AuthInfo.setToken(token);
            CacheApplication.getInstance().refreshSpCache("privacy_read_flag", boolean.class, true, false);
            CacheApplication.getInstance().refreshSpCache("GUIDE_ONE", boolean.class, true, false);
        }
        // The package's launcher intent is the default, and a launch property replaces it with an
        // explicit component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("launch", "");
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        }
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launching:   " + intent.getComponent().getClassName() + (name.isEmpty() ? " (LAUNCHER)" : ""));
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // launch name fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // One second of looper time lets posted and delayed start-up work run before the tree is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity);
        // An empty or missing tap property gives no taps; otherwise the ids are split on commas
        // and trimmed when used.
        String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
        // Each pass follows a newly started screen first, else makes the next tap, else ends, so
        // each tap acts on the screen the app is showing at that point.
        for (int i = 0; ; ) {
            // the screen the app opened (e.g. splash -> login) replaces the current one; network answers may take a while
            Intent next = null;
            // At most 30 polls, each sleeping 50 ms and running 200 ms of looper time, give about
            // 1.5 s of wall time and 6 s of looper time before a pass gives up waiting.
            for (int wait = 0; wait < 30 && next == null; wait++) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
            }
            // A started intent with no component is not followed, and the pass goes on to the
            // taps.
            if (next != null && next.getComponent() != null) {
                System.out.println("Opened:      " + next.getComponent().getClassName());
                Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextCls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                show(activity);
            } else if (i < taps.length) {
                // The index advances even when the name is unknown; an unknown name gives id 0 and
                // findViewById returns null, so it prints as not found and nothing is tapped.
                int id = activity.getResources().getIdentifier(taps[i++].trim(), "id", activity.getPackageName());
                View view = activity.findViewById(id);
                System.out.println("Tap:         " + taps[i - 1] + (view == null ? " (not found)" : ""));
                if (view != null) {
                    view.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            } else {
                break;
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Anything at WARN or above is printed, and every level above WARN is labelled E/.
            if (item.type >= Log.WARN) {
                System.out.println("logcat " + (item.type == Log.WARN ? "W/" : "E/") + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * The screenshot is named after the activity's simple name, so a later screen of the same
     * class overwrites the earlier file.
     */
    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("View tree of " + activity.getClass().getSimpleName() + " (shown views; class #id \"text\" [x,y wxh]):");
        print(decor, "  ");
        File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // Bitmap.createBitmap throws when the decor view has zero width or height, so show needs a
        // laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  " + png.getAbsolutePath());
    }

    private static void print(View v, String indent) {
        // A view that is not shown is skipped with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that are not resource ids, such as ones
                // generated at runtime, and then the id is printed in hex.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] xy = new int[2];
        // The coordinates are relative to the window, matching the screenshot, which is drawn from
        // the decor view.
        v.getLocationInWindow(xy);
        line.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
