/*
 * Background service that runs bundle and font download tasks on its worker thread, chosen by the
 * task name in the intent's extras. The combined task runs the bundle task to completion before
 * the font task, and an unrecognised name does nothing.
 */
package com.bm001.arena.rn.cache;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * 下载Bundle和Ttf
 */
public class DownloadBundleAndTtfService extends IntentService {

    private static final String TAG = "DownloadBundleAndTtfService---";
    public static final String PARAM_TASK_NAME = "taskName";
    public static final String TASK_DOWNLOAD_RN_BUNDLE_TTF = "rnBundleTtf";
    public static final String TASK_DOWNLOAD_RN_BUNDLE = "rnBundle";
    public static final String TASK_DOWNLOAD_TTF = "ttf";

    /**
     * 需要重试的时候重试的次数
     */
    private int mRetryDownloadSize = 2;

    /**
     * worker thread name is DownloadBundleAndTtfService
     */
    public DownloadBundleAndTtfService() {
        super("DownloadBundleAndTtfService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("BM001_LOG", TAG + "开始执行");
        // The intent must carry extras with PARAM_TASK_NAME; a switch on a null string throws
        // NullPointerException in doTask.
        String task = intent.getExtras().getString(PARAM_TASK_NAME);
        doTask(task);
    }

    /**
     * Each task runs synchronously on the calling thread; the service's worker handles one intent
     * at a time, so tasks from successive intents do not overlap.
     */
    public void doTask(String taskName) {
        switch (taskName) {
            case TASK_DOWNLOAD_RN_BUNDLE_TTF:   //下载bundle和ttf
                DownloadRNBundleTask downloadRNBundleTask = new DownloadRNBundleTask();
                downloadRNBundleTask.run();
                DownloadTtfTask downloadTtfTask = new DownloadTtfTask();
                downloadTtfTask.run();
                break;
            case TASK_DOWNLOAD_RN_BUNDLE:
                DownloadRNBundleTask downloadRNBundleTaskTmp = new DownloadRNBundleTask();
                downloadRNBundleTaskTmp.run();
                break;
            case TASK_DOWNLOAD_TTF:
                DownloadTtfTask downloadTtfTaskTmp = new DownloadTtfTask();
                downloadTtfTaskTmp.run();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BM001_LOG", TAG + "执行完成");
    }
}
