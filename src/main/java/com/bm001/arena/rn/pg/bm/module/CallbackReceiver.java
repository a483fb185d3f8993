/*
 * Broadcast receiver that hands one result intent to a React Native callback and then removes
 * itself. It reads the "success" and "message" extras and, on the main thread, reports the message
 * through RNHelper as success under mDataKey or as error under "error". Afterwards the callback is
 * dropped and the receiver is unregistered from LocalBroadcastManager, so later broadcasts deliver
 * nothing.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.Callback;

public class CallbackReceiver extends BroadcastReceiver {

    private final String mDataKey;
    public Callback mCallback;

    public CallbackReceiver(String dataKey, Callback callback) {
        mDataKey = dataKey;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // An intent with no extras is ignored without unregistering, so the receiver keeps waiting
        // for a later broadcast.
        if (extras == null || extras.size() == 0) return;

        // A missing "success" extra counts as failure.
        final boolean success = extras.getBoolean("success", false);
        final String message = intent.getExtras().getString("message");

        Log.i("BM001_LOG", "CallbackReceiver:接受到结果：" + success + "--" + message);

        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Because the field is set to null after the first delivery, a second queued run
                // finds it null and does nothing, so JS is answered at most once.
                if (mCallback != null) {
                    try {
                        if (success)
                            RNHelper.configCallbackSuccess(mCallback, mDataKey, message);
                        else
                            RNHelper.configCallbackError(mCallback, "error", message);
                    } finally {
                        // Runs in finally so clearing and unregistering happen even if delivery
                        // throws; any error from unregistering is swallowed.
                        mCallback = null;
                        try {
                            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(CallbackReceiver.this);
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        });
    }
}
