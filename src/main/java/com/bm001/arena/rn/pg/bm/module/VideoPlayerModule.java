/*
 * Exposes a React Native module registered as VideoManager whose one JS-callable method opens a
 * full-screen player activity for a given URL.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;

import com.bm001.arena.multimedia.play.ExoPlayerActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class VideoPlayerModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "VideoManager";

    public VideoPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 全屏播放
     *
     * @param data     包含 url 字符串
     * @param callback 未使用
     */
    @ReactMethod
    public void fullScreenPlay(ReadableMap data, final Callback callback) {
        Activity currentActivity = getCurrentActivity();
        // With no foreground activity there is nothing to start from, so the call does nothing and
        // the callback is never invoked.
        if (currentActivity == null) {
            return;
        }
        String url = data.getString("url");
        ExoPlayerActivity.actionStart(currentActivity, url);
    }
}
