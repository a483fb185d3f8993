/*
 * Receives one page's resume, pause and destroy; destroy is the final call, because the helper
 * removes the callback there.
 */
package com.bm001.arena.basis.application;

import android.app.Activity;

/**
 * 单个页面的生命周期
 */
public interface IPageLifecycleListener {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
