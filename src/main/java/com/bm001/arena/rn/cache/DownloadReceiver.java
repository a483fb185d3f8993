/*
 * Receives the local broadcast sent when a bundle download ends, and hands its integer result type
 * to the RnApplication singleton.
 */
package com.bm001.arena.rn.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.rn.RnApplication;

/**
 * bundle下载结束的本地广播（com.bm001.arena.rn.cache.downloadReceiver），type见DownloadRNBundleTask
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no type extra, it is reported as DownloadRNBundleTask.TYPE_OK, so it
        // counts as success.
        RnApplication.getInstance().notifyDownloadBundleFinish(intent.getIntExtra("type", DownloadRNBundleTask.TYPE_OK));
    }
}
