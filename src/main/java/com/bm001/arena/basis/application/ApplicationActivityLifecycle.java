/*
 * Counts started minus stopped activities to detect app-level foreground and background changes.
 * The first start from zero calls onFront on every registered listener, and the stop that brings
 * the count back to zero calls onBack. The static helper registers a separate instance of this
 * class as lifecycle callbacks that forward only one page's resume, pause and destroy. That
 * instance unregisters itself when the page is destroyed.
 */
package com.bm001.arena.basis.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听App前后台切换的Application基类
 */
public class ApplicationActivityLifecycle extends Application implements Application.ActivityLifecycleCallbacks {
    private final List<IAppStatusListener> mAppStatusListeners = new ArrayList<>();
    /**
     * For example: A starts (1, front), B starts (2), A stops (1), B stops (0, back).
     */
    private int mStartedCount;

    public void registerAppStatusListener(IAppStatusListener listener) {
        // Null and repeated listeners are ignored.
        if (listener != null && !mAppStatusListeners.contains(listener)) {
            mAppStatusListeners.add(listener);
        }
    }

    /**
     * 监听某个页面的恢复、暂停、销毁，页面销毁后自动移除
     */
    public static void callRegisterPageLifecycleListener(final Activity page, final IPageLifecycleListener listener) {
        if (page == null || listener == null) {
            return;
        }
        page.getApplication().registerActivityLifecycleCallbacks(new ApplicationActivityLifecycle() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == page) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == page) {
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == page) {
                    listener.onActivityDestroyed(activity);
                    // Unregistering here keeps the callback from holding the page after it is
                    // gone.
                    page.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            // Iterates over a copy so a listener may register another without a
            // ConcurrentModificationException.
            for (IAppStatusListener listener : new ArrayList<>(mAppStatusListeners)) {
                listener.onFront(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check keeps the count from going negative when a stop arrives without a counted
        // start.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (IAppStatusListener listener : new ArrayList<>(mAppStatusListeners)) {
                listener.onBack(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
