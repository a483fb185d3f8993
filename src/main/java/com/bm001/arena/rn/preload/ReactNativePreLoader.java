/*
 * Keeps one preloaded React root view per module name in a static map, with its lifecycle flags
 * held in a ReactRootViewItem. preLoad builds the view and starts it against the application's
 * ReactInstanceManager, retrying once after clearing the native host. getReactRootView hands the
 * view out and marks it used; when a used view is requested again, reflection checks whether it
 * still holds an instance manager. checkReactRootViewPreLoadFinish runs a callback once
 * setPreLoadRootViewFinish has flagged the module. A stale view leads to resetPreLoadRn on the
 * application. The map and flags are plain static fields with no locking.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.error.RNException;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.Map;

public class ReactNativePreLoader
{
    /**
     * Maps each module name to its preloaded view; callers test containsKey and then a null item.
     */
    private static final Map<String, ReactRootViewItem> CACHE = new ArrayMap<>();
    /**
     * Blocks re-entrant preLoad while a build is running; every exit path clears it again.
     */
    private static boolean     mCrrentInitFlag  = false;
    private static       long  mLastHintTime    = 0;


    public static void preLoad(final Activity activity, String moduleName, Bundle launchOptions, boolean clear)
    {
        LogRecord.getInstance().record("预加载初始化ReactRootView");
        if (mCrrentInitFlag)
        {
            //正在初始化
            return;
        }
        // An existing entry prevents a rebuild unless clear is true, in which case it is dropped
        // first.
        if (CACHE.get(moduleName) != null)
        {
            if (clear)
            {
                CACHE.remove(moduleName);
            }
            else
            {
                return;
            }
        }
        LogRecord.getInstance().record("预加载初始化ReactRootView--开始");
        mCrrentInitFlag = true;

        try
        {
            doPreLoad(activity, moduleName, launchOptions);
            LogRecord.getInstance().record("预加载初始化ReactRootView--完成");
        }
        catch (Throwable e)
        {
            // The first failure is reported, the React Native host is cleared and the build runs
            // once more; a second failure is only logged.
            try
            {
                LogRecord.getInstance().record("预加载初始化ReactRootView--失败--" + e.getMessage());
                CrashReport.postCatchedException(new RNException("RN预加载失败", e));
                try
                {
                    LogRecord.getInstance().record("预加载初始化ReactRootView--失败--重试");
                    //异常只重试1次
                    RnApplication.getInstance().clearReactNativeHost();
                    doPreLoad(activity, moduleName, launchOptions);
                    LogRecord.getInstance().record("预加载初始化ReactRootView--完成");
                }
                catch (Throwable e1)
                {
                    LogRecord.getInstance().record("预加载初始化ReactRootView--失败--重试--失败--" + e.getMessage());
                }
            }
            finally
            {
                mCrrentInitFlag = false;
            }
        }
        mCrrentInitFlag = false;
    }

    private static void doPreLoad(Activity activity, String moduleName, Bundle launchOptions)
    {
        // A null activity falls back to the foreground one; its Application is cast to
        // ReactApplication, and a failed cast ends up in preLoad's catch.
        Activity hostActivity = activity == null ? ArenaBaseActivity.getForegroundActivity() : activity;
        PreLoadReactRootView view = new PreLoadReactRootView(hostActivity);
        view.startReactApplication(((ReactApplication) hostActivity.getApplication()).getReactNativeHost().getReactInstanceManager(), moduleName,
                launchOptions);
        // The entry is stored only after startReactApplication returns, so a failed start leaves
        // no cache entry.
        CACHE.put(moduleName, new ReactRootViewItem(view));
    }


    /**
     * 获取ReactRootView
     */
    public static ReactRootView getReactRootView(String moduleName)
    {
        if (CACHE.containsKey(moduleName))
        {
            // Returns null when the module was never preloaded.
            return CACHE.get(moduleName).mReactRootView;
        }
        return null;
    }

    public static ReactRootViewItem getReactRootViewItem(String moduleName)
    {
        if (CACHE.containsKey(moduleName))
        {
            return CACHE.get(moduleName);
        }
        return null;
    }

    /**
     * 获取ReactRootView,带检查逻辑
     */
    public static ReactRootView getReactRootView(String moduleName, boolean checkFlag, ReactInstanceManager manager, Bundle bundle)
    {
        LogRecord.getInstance().record("获取ReactRootView");
        ReactRootView view = null;
        if (CACHE.containsKey(moduleName))
        {
            ReactRootViewItem item = CACHE.get(moduleName);
            if (item == null || item.mReactRootView == null)
            {
                return view;
            }
            view = item.mReactRootView;
            // A view already handed out is checked by reading ReactRootView's private
            // mReactInstanceManager field. Null means it was unmounted and is restarted with the
            // given manager. A non-null value or a reflection error means it is still bound, so
            // the whole preload is rebuilt.
            if (item.mStartFlag && item.mUsed)
            {
                //曾经使用过的ReactRootView
                if (checkFlag)
                {
                    boolean needReset = false;
                    try
                    {
                        Field field = ReactRootView.class.getDeclaredField("mReactInstanceManager");
                        field.setAccessible(true);
                        Object o = field.get(view);
                        if (o == null)
                        {
                            //执行初始化
                            view.startReactApplication(manager, moduleName, bundle);

                        }
                        else
                        {
                            needReset = true;
                        }
                    }
                    catch (Throwable e)
                    {
                        LogRecord.getInstance().record("获取ReactRootView--异常--" + e.getMessage());
                        CrashReport.postCatchedException(new RNException("打开RN页面异常-getReactRootView", e));
                        needReset = true;
                    }
                    if (needReset)
                    {
                        LogRecord.getInstance().record("获取ReactRootView--重置bundle文件");
                        //销毁原来的缓存重新加载
                        MessageManager.showProgressDialog("加载中...");
                        RnApplication.getInstance().resetPreLoadRn();
                        // Item and view are read from the map again after resetPreLoadRn, so the
                        // caller gets whichever entry it leaves behind.
                        item = CACHE.get(moduleName);
                        view = item.mReactRootView;
                        MessageManager.closeProgressDialog();
                    }
                }
            }
            // Marking it used makes the next call take the reuse check: the first call returns the
            // fresh view untouched, and the second inspects it.
            item.mUsed = true;
        }
        return view;
    }

    /**
     * 移除view
     */
    public static void deatchView(String component)
    {
        // Any failure, including the null view of an unknown module, is only logged.
        try
        {
            ReactRootView view = getReactRootView(component);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
            {
                parent.removeView(view);
            }
        }
        catch (Throwable e)
        {
            Log.e("ReactNativePreLoader", e.getMessage());
        }
    }

    public static void setPreLoadRootViewFinish(String moduleName)
    {
        if (CACHE.containsKey(moduleName))
        {
            ReactRootViewItem item = CACHE.get(moduleName);
            if (item != null)
            {
                item.mPreLoadFinish = true;
            }
        }
    }

    /**
     * Returns true only when finishRunnable has run. With isResetCheck, a finished view counts as
     * ready if it has no instance manager or was never handed out. Otherwise, or if reflection
     * fails, resetRunnable runs, the preload is rebuilt and false is returned. Without
     * isResetCheck, the finished flag alone is enough. An unknown or unfinished module returns
     * false with no side effects.
     */
    public static boolean checkReactRootViewPreLoadFinish(String moduleName, boolean isResetCheck, Runnable finishRunnable,
            Runnable resetRunnable)
    {
        LogRecord.getInstance().record("检查RootView是否预加载完成");
        if (CACHE.containsKey(moduleName))
        {
            ReactRootViewItem item = CACHE.get(moduleName);
            if (item != null && item.mPreLoadFinish)
            {
                //已经预加载完成
                if (isResetCheck)
                {
                    //通过反射读取RootView内部的InstanceManager再次检查
                    ReactRootView view = item.mReactRootView;
                    try
                    {
                        Field field = ReactRootView.class.getDeclaredField("mReactInstanceManager");
                        field.setAccessible(true);
                        Object o = field.get(view);
                        // For example, a view preloaded but never opened has mUsed false and
                        // passes even while bound to a manager.
                        if (o == null || !item.mUsed)
                        {
                            LogRecord.getInstance().record("检查RootView是否预加载完成--成功");
                            if (finishRunnable != null)
                            {
                                finishRunnable.run();
                                return true;
                            }
                        }
                        LogRecord.getInstance().record("检查RootView是否预加载完成--未成功预加载");
                    }
                    catch (Throwable e)
                    {
                        LogRecord.getInstance().record("检查RootView是否预加载完成--异常--" + e.getMessage());
                        try
                        {
                            CrashReport.postCatchedException(new RNException("打开RN页面异常-checkReactRootViewPreLoadFinish", e));
                        }
                        catch (Throwable e1)
                        {

                        }
                    }
                    // Reached for a bound view that was already used, for a reflection error, or
                    // for a ready view when finishRunnable is null.
                    if (resetRunnable != null)
                    {
                        resetRunnable.run();
                    }
                    RnApplication.getInstance().resetPreLoadRn();
                }
                else
                {
                    if (finishRunnable != null)
                    {
                        finishRunnable.run();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是第一次打开
     */
    public static boolean isFirstOpen(String moduleName)
    {
        // Returns true once per cache entry by flipping mOpenFlag on the first call; a rebuilt
        // entry starts over with a fresh flag.
        if (CACHE.containsKey(moduleName))
        {
            ReactRootViewItem item = CACHE.get(moduleName);
            if (item != null && !item.mOpenFlag)
            {
                item.mOpenFlag = true;
                return true;
            }
        }
        return false;
    }

    public static void remove(String moduleName)
    {
        if (CACHE.containsKey(moduleName))
        {
            CACHE.remove(moduleName);
        }
    }

}
