/*
 * Holds one shared instance whose init takes the Application and stores it as the app context. It
 * records the calling thread, its id and a new Handler as the main-thread references, passes them
 * to UIUtils, then sets up the preferences cache under the given file name and starts ARouter.
 */
package com.bm001.arena;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.util.UIUtils;

public class ArenaBasisApplication {
    private static ArenaBasisApplication mCacheApplication = new ArenaBasisApplication();

    public Application mApplication;
    public static Context mContext;
    public static int mMainThreadId;
    public static Handler mMainThreadHandler;
    public static Thread mMainThread;

    public static ArenaBasisApplication getInstance() {
        return mCacheApplication;
    }

    public void init(Application application, String spCacheFileName) {
        mApplication = application;
        mContext = application;

        // new Handler() binds to the calling thread's Looper, so init must run on the main thread
        // for these to be main-thread values.
        mMainThreadHandler = new Handler();
        mMainThread = Thread.currentThread();
        mMainThreadId = Process.myTid();

        UIUtils.init(application, mMainThread, mMainThreadId, mMainThreadHandler);

        CacheApplication.getInstance().init(application, spCacheFileName);

        ARouter.init(mApplication);
    }
}
