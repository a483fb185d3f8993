package com.bm001.ehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.db.CacheDao;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.ehome.page.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Test helpers: the API server stand-in (started once, in-process, on a free loopback port, and handed to the app
 * through its server.url setting), running the main looper while background work finishes, finding and tapping views
 * by their text as a user does, and following the screens the app opens.
 */
public final class AppTestSupport {
    /**
     * There is one server for the whole JVM, shared by every test class.
     */
    private static ApiServer sServer;

    private AppTestSupport() {
    }

    /**
     * Call from a @BeforeClass method: the app reads server.url when Robolectric creates it before each test.
     */
    public static synchronized ApiServer server() {
        if (sServer == null) {
            try {
                // Port 0 lets the system pick a free port.
                sServer = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The property is set after the start so the url carries the port actually bound.
            System.setProperty("server.url", sServer.url());
        }
        return sServer;
    }

    /**
     * Call from @Before. ARouter initialises once per JVM and keeps the first test's Application for routes opened
     * without a context: this hands it the current test's app. The sign-in and the foreground page that static fields
     * keep from an earlier test are cleared too, as in a new process.
     */
    public static void currentAppForRouter() {
        startState(true);
    }

    /**
     * newInstall false keeps the cache table and the server's data, which the sign-in path relies
     * on.
     */
    private static void startState(boolean newInstall) {
        // answers still on their way to an earlier test's app would act in this one
        try {
            // Waits at most 10 s, then carries on even with calls still pending.
            for (long end = System.currentTimeMillis() + 10_000; callsInFlight() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        UserInfoManager.AuthInfo.setToken("");
        UserInfoManager.getInstance().clearUserInfo();
        BasisConfigConstant.setForegroundActivity(null);
        // the cache database and the stand-in's data start as a new install sees them
        if (newInstall) {
            // Deletes every row of the cache table.
            CacheDao.instance().getDatabase().delete("cache", null, null);
        }
        // sServer is null if server() was never called, and then there is no data to reset.
        if (newInstall && sServer != null) {
            try {
                sServer.reset();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // the app finishes its start-up settings (lifecycle listener, RN) on the main looper after reading the saved
        // environment on a background thread, as on a device before its first screen is used
        waitUntil(() -> {
            try {
                java.lang.reflect.Field callbacks = android.app.Application.class.getDeclaredField("mActivityLifecycleCallbacks");
                callbacks.setAccessible(true);
                return ((java.util.List<?>) callbacks.get(RuntimeEnvironment.getApplication())).contains(RuntimeEnvironment.getApplication());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            // This sets the static context of the router to the current test's application. It
            // runs after the waits above.
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's API calls sent and not yet answered. */
    public static int callsInFlight() {
        try {
            java.lang.reflect.Field client = BizNetworkHelp.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(BizNetworkHelp.getInstance())).dispatcher();
            // Queued calls count as well as running ones, so a call waiting for a free slot still
            // holds the caller.
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its delayed tasks) for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background threads (network, pools) work. */
    public static void waitUntil(BooleanSupplier condition) {
        // After 20 s it fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() runs only tasks that are already due, and the sleep gives background threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs the work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view under root with this text, or null. */
    public static View find(View root, String text) {
        // Invisible and gone views are skipped with their children.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Requires an exact text match, not a contained one.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the text to show, taps it (its nearest clickable parent), then runs the main looper a little. */
    public static void tap(View root, String text) {
        waitUntil(() -> find(root, text) != null);
        // The view is found again because the lambda's result is not kept.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // The 500 ms also runs delayed tasks the click posted.
        idle(500);
    }

    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** The next screen the app opened, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The cast is unchecked: if the caller's T does not match the class the intent names,
            // the ClassCastException is raised at the call site.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in on the login page with a login name of the server stand-in's data file (the password is not checked)
     * and returns the screen the app opened after it (the main page's intent).
     */
    public static Intent signIn(String loginName) {
        // This makes sure the server is running even in classes that never call server()
        // themselves.
        server();
        startState(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(loginName);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_bind_btn).performClick();
        // The token alone is set before the login page moves on, so the wait also requires the
        // page to be finishing.
        waitUntil(() -> !TextUtils.isEmpty(UserInfoManager.AuthInfo.getToken()) && login.isFinishing());
        // Returns null if the login page opened nothing.
        return nextStarted();
    }
}
