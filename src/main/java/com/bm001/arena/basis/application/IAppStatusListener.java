/*
 * Receives app-wide background and foreground changes along with the activity that triggered them.
 */
package com.bm001.arena.basis.application;

import android.app.Activity;

/**
 * App切到后台、回到前台
 */
public interface IAppStatusListener {
    void onBack(Activity activity);

    void onFront(Activity activity);
}
