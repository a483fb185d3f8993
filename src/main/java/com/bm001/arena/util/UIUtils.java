/*
 * Keeps process-wide UI state that init stores: the application, the main thread, its id and a
 * main-thread Handler. On top of that it offers static helpers: posting runnables to the handler,
 * resource lookups through the application context, cached screen metrics and version code,
 * keyboard show and hide, clipboard copy, toasts, and a restart that kills the process. init must
 * run first, because most helpers read getContext() or getHandler(), and both are null until then.
 * Toasts go through the ToastUtils library, which init sets up three seconds later, and fall back
 * to the platform Toast whenever ToastUtils.getToast() returns null.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * ui 相关参数获取
 */
public class UIUtils {

    /**
     * The only context returned by getContext; every resource, service and inflate helper goes
     * through it.
     */
    private static Application mApplication;
    private static Thread mMainThread;
    /**
     * Compared against android.os.Process.myTid() in isRunInMainThread to decide whether code is
     * already on the main thread.
     */
    private static long mMainThreadId;
    //    主线程的Handler
    private static Handler mMainThreadHandler;
    /**
     * Cached version code, where 0 means not loaded yet; while the lookup keeps failing, each call
     * tries again.
     */
    private static int mAppVersion;

    /**
     * Stores the four values and then schedules ToastUtils.init on the handler 3000 ms later. The
     * handler is used right away by postDelayed, so it must be non-null.
     */
    public static void init(final Application application,Thread mainThread,long mainThreadId,Handler handler){
        mApplication=application;
        mMainThread=mainThread;
        mMainThreadId=mainThreadId;
        mMainThreadHandler=handler;
        // 延迟三秒初始化 ToastUtils
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.init(application, new ToastAliPayStyle(application));
            }
        },3000);
    }


    /**
     * Cached pixel size of 10dp, where 0 means not computed yet.
     */
    private static int dip10;
    /**
     * Computed on the first call with dip2px(10); at density 3.0 this gives 30 for every later
     * call.
     */
    public static int getDip10(){
        if(dip10==0){
            dip10= dip2px(10);
        }
        return dip10;
    }

    public static Context getContext(){
        return mApplication;
    }

    public static Thread getMainThread(){
        return mMainThread;
    }

    public static long getMainThreadId(){
        return mMainThreadId;
    }

    public static int getAppVersion() {
        if (mAppVersion == 0) {
            try {
                // If the package lookup fails, the exception is swallowed and the method returns
                // 0.
                mAppVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return mAppVersion;
    }

    /**
     * dip转换px
     */
    public static int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dip at
        // density 2.75 is 27.5, plus 0.5 gives 28.0, so the result is 28.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
    /**
     * px转换dip
     */
    public static int px2dip(int px) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Uses the same rounding: 100px at density 3.0 is 33.33, plus 0.5 gives 33.83, so the
        // result is 33.
        return (int) (px/scale + 0.5f);
    }
    public static Handler getHandler(){
        return mMainThreadHandler;
    }

    /**
     * 延时在主线程执行runnable
     */
    public synchronized static boolean postDelayed(Runnable runnable, long delayMillis) {
        // Removes any queued copy of the same runnable first, so repeated calls restart the delay
        // instead of queuing duplicates. A null runnable returns false. Because these methods are
        // synchronized on the class, the check and the post happen together.
        if (runnable != null && getHandler().hasCallbacks(runnable)) {
            getHandler().removeCallbacks(runnable);
        }
        if (runnable != null) {
            return getHandler().postDelayed(runnable, delayMillis);
        }
        return false;
    }

    /**
     * Same duplicate removal as postDelayed, but the runnable is queued with no delay.
     */
    public synchronized static boolean post(Runnable runnable) {
        if (runnable != null && getHandler().hasCallbacks(runnable)) {
            getHandler().removeCallbacks(runnable);
        }
        if (runnable != null) {
            return getHandler().post(runnable);
        }
        return false;
    }

    /**
     * 在主线程执行runnable
     */
    public synchronized static boolean runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, unlike runInMainThread, which runs
        // the runnable at once there.
        if (runnable != null && getHandler().hasCallbacks(runnable)) {
            getHandler().removeCallbacks(runnable);
        }
        if (runnable != null) {
            return getHandler().post(runnable);
        }
        return false;
    }
    /**
     * Drops every pending post of this runnable from the handler; a null runnable is ignored.
     */
    public synchronized static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            getHandler().removeCallbacks(runnable);
        }
    }

    /**
     * 加载布局文件
     */
    public static View inflate(int id) {
        // With a null root, the inflated view gets no layout params from a parent; a caller adding
        // it to a parent gets that parent's default params.
        return LayoutInflater.from(getContext()).inflate(id, null);
    }

    public static Resources getResources(){
        return getContext().getResources();
    }

    /**
     * 获取文字
     */
    public static String getString(int id){
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArg){
        return getResources().getString(id, formatArg);
    }

    /**
     * 获取文字数组
     */
    public static String[] getStringArray(int id){
        return getResources().getStringArray(id);
    }

    /**
     * 获取dimens
     */
    public static int getDimens(int id){
        return getResources().getDimensionPixelSize(id);
    }
    /**
     * 获取图片
     */
    public static Drawable getDrawable(int id){
        return getResources().getDrawable(id);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id){
        return getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id){
        return getResources().getColorStateList(id);
    }

    /**
     * 判断当前是否运行在主线程
     */
    public static boolean isRunInMainThread(){
        // 当前线程的id等于主线程的id时返回true
        return android.os.Process.myTid()==getMainThreadId();
    }

    /**
     * 在UI线程运行Runnable对象
     */
    public static void runInMainThread(Runnable runnable){
        // On the main thread the runnable runs synchronously, before this method returns;
        // otherwise it goes through post, which removes any copy still queued.
        if(isRunInMainThread()){
            runnable.run();
        }else{
            post(runnable);
        }
    }
    /**
     * Both dimensions are filled together by either getter; a value of 0 or less means not loaded
     * yet. They are never refreshed, so they keep the display size read on the first call.
     */
    private static int screenHeight;
    private static int screenWidth;
    /**
     * The first call reads the default display's metrics through WindowManager and stores both
     * height and width, so a later getScreenWidth call reuses them without another query.
     */
    public static int getScreenHeight(){
        if(screenHeight<=0){
            WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(){
        if(screenWidth<=0){
            WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Requests the keyboard with SHOW_FORCED; any exception is swallowed, so a failure shows
     * nothing and is not reported.
     */
    public static void showIME(View view)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * 收起输入法键盘
     */
    public static void hideIME(View view)
    {
        // A null view is ignored; otherwise the keyboard is hidden using the view's window token,
        // and only when the input method manager reports it is active.
        if (null == view)
        {
            return;
        }

        try
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
            {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Holds the application's own DisplayMetrics object, fetched on the first call and returned on
     * every later call.
     */
    private static DisplayMetrics displayMetrics;
    public static DisplayMetrics getDisplayMetrics(){
        if(displayMetrics==null){
            displayMetrics=getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }


    /**
     * When ToastUtils has a toast, it sets the duration on that shared toast before showing the
     * message. If that throws, the message is dropped and the error is reported to CrashReport; a
     * failure of the report itself is ignored too.
     */
    private static void showToast(String message, int length) {
        Toast toast = ToastUtils.getToast();
        if (toast == null) {
            Toast.makeText(getContext(), message, length).show();
        }else{
            try {
                toast.setDuration(length);
                ToastUtils.show(message);
            }catch (Throwable e){
                try {
                    CrashReport.postCatchedException(e);
                }catch (Throwable e1){

                }
            }
        }
    }

    /**
     * Toast 显示短信息
     */
    public static void showToastShort(final String str) {
        // Off the main thread, display is handed to runInMainThread, which posts it to the
        // main-thread handler.
        if (isRunInMainThread()) {
            showToast(str, Toast.LENGTH_SHORT);
        } else {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast(str, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Toast 显示短信息
     */
    public static void showToastShort(int id) {
        // This id variant, and both showToastLong variants, call showToast on the caller's thread
        // with no switch to the main thread.
        showToast(getString(id), Toast.LENGTH_SHORT);
    }


    /**
     * Toast 显示长信息
     */
    public static void showToastLong(String str) {
        showToast(str, Toast.LENGTH_LONG);
    }




    /**
     * Toast 显示长信息
     */
    public static void showToastLong(int id) {
        showToast(getString(id), Toast.LENGTH_LONG);
    }

    /**
     * Uses the foreground activity as the toast context; when there is none, nothing is shown. If
     * showing the toast throws, for example on a thread with no Looper, the call is retried
     * through runInMainThread.
     */
    public static void showToastBySystem(final String msg){
            Activity  activity=BasisConfigConstant.getForegroundActivity();
            if(activity!=null){
                try {
                    Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                }catch (Throwable e){
                    runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastBySystem(msg);
                        }
                    });
                }
            }
    }

    /**
     * View 从父控件移除自己
     */
    public static void removeSelfFromParent(View view) {
        // A null view, or a parent that is not a ViewGroup, leaves the view where it is.
        if (null == view) {
            return;
        }

        View child = view;
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group=(ViewGroup)parent;
                group.removeView(child);
            }
        }
    }

    //复制文字到剪贴板
    public static boolean copy( String copyStr) {
        // Uses a fixed success hint for the confirmation toast.
        return copy(copyStr,"复制到剪切板成功");
    }

    //复制文字到剪贴板
    public static boolean copy( String copyStr,String successHint) {
        // A null or empty string copies nothing and returns false.
        if (TextUtils.isEmpty(copyStr)){
            return false;
        }
        try {
            ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", copyStr));
            // The confirmation toast appears only after setPrimaryClip has returned. If any
            // exception is thrown before that, the method returns false with no toast.
            UIUtils.showToastShort(successHint);
            return true;
        }catch (Exception e){
        }
        return false;
    }


    /**
     * 重启app：启动应用的启动页后结束当前进程
     */
    public static void doRestart(Context context, Activity activity) {
        // With both arguments non-null and a package manager available, it starts the launch
        // intent with FLAG_ACTIVITY_CLEAR_TOP from the activity and then kills this process. A
        // null argument or any exception skips the restart, but the process is still killed at the
        // end.
        if (context != null && activity!=null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return ;
                }
            } catch (Exception e) {
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
