/*
 * React Native module "AIApi" that runs speech recognition through XfRecognizer and sends each
 * result to JS as a "speechRecognition" event rather than through a callback. Starting resolves an
 * activity, then on its UI thread asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE; only once
 * granted is a recognizer created, given a listener and started. Stopping halts whichever
 * recognizer was created last.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.Manifest;
import android.app.Activity;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.items.iflytek.XfRecognizer;
import com.bm001.arena.rn.util.NativeCallRnUtil;
import com.bm001.arena.util.PermissionTool;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * <pre>
 *     desc   : 识别模块
 * </pre>
 */
public class RecognizerModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "AIApi";
    private static final String RN_EVENT_NAME = "speechRecognition";

    private XfRecognizer mXfRecognizer;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public RecognizerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startSpeechRecognition(ReadableMap data) {
        Activity ac = getCurrentActivity();
        // Falls back to the foreground activity; with no activity at all the call returns
        // silently.
        if (ac == null) ac = ArenaBaseActivity.getForegroundActivity();

        if (ac == null) return;
        final Activity finalActivity = ac;
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is cast to FragmentActivity for the permission check, so a start
                // from any other kind of activity throws ClassCastException.
                PermissionTool.checkPermission((FragmentActivity) finalActivity,
                        "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限", new Runnable() {
                            @Override
                            public void run() {
                                // Each granted start builds a new recognizer and replaces the
                                // field, so stop only reaches the latest one.
                                mXfRecognizer = new XfRecognizer(finalActivity);
                                mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
                                    @Override
                                    public void onResult(ArrayMap<String, Object> data) {
                                        // Each result map is pushed as the event payload through
                                        // the module's React context.
                                        NativeCallRnUtil.nativeCallRn(getReactApplicationContext(), RN_EVENT_NAME, data);
                                    }
                                });
                                mXfRecognizer.start();
                            }
                        }, new Runnable() {
                            // Denial runs an empty action, so JS is told nothing and no recognizer
                            // is created.
                            @Override
                            public void run() {

                            }
                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @ReactMethod
    public void stopSpeechRecognition(ReadableMap data) {
        // A stop before any start, or before permission was granted, leaves no recognizer to stop.
        if (mXfRecognizer != null) {
            mXfRecognizer.stop();
        }
        // Clears every disposable added to the shared container; a cleared CompositeDisposable can
        // still take new ones.
        compositeDisposable.clear();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
