/*
 * Starts the app's SDKs in a fixed order and reports crashes while keeping the app running.
 * onCreate installs the crash handler. Only in the process named REAL_PACKAGE_NAME does it set up
 * crash reporting, server URLs, cache and network, then read a saved environment id on a
 * background thread. After that read, on the main thread, it starts RN at once, H5 after five
 * seconds and the share SDK after ten. The message SDK starts in every process. Subclasses set
 * parameters through initAppParams, get init callbacks after RN and H5, and bind push tokens to
 * users.
 */
package com.bm001.arena.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.ArenaBasisApplication;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.h5.H5BridgeHook;
import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.rn.BMModuleHook;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.ArenaBaseConstant;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.basis.application.ApplicationActivityLifecycle;
import com.bm001.arena.basis.application.IAppStatusListener;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.H5Application;
import com.bm001.arena.message.MessageApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.message.push.umeng.IUmengPushCallback;
import com.bm001.arena.network.NetworkApplication;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.CrashException;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * APP全局Application基类
 */
public abstract class BasisAppApplication extends ApplicationActivityLifecycle implements IAppStatusListener, IAppInitCallback, ReactApplication {

    public static final String TAG = "CrashApp";
    /**
     * Name of the main process, written by initAppParams; onCreate compares the current process
     * name against it to decide whether main-process setup runs.
     */
    public static String REAL_PACKAGE_NAME;

    /**
     * Assigned in onCreate after super.onCreate, so getInstance returns null before that point.
     */
    private static BasisAppApplication instance;

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Delegates to the RnApplication singleton, which initRnConfig configures with this
        // application.
        return RnApplication.getInstance().getReactNativeHost();
    }

    public static BasisAppApplication getInstance() {
        return instance;
    }

    /**
     * 初始化App参数：包名、主题色、企业id、微信appid和密钥
     */
    protected void initAppParams(String realPackageName, String mainThemeColor, String companyId, String wxAppId, String wxAppSecret) {
        //初始化真实的包名
        REAL_PACKAGE_NAME = realPackageName;

        //初始化主题色
        ConfigConstant.getInstance().mMainThemeColor = mainThemeColor;

        // bm001jzj 不设置企业id
        if (!BasisConfigConstant.isBm001JZJApp()) {
            //初始化固定的企业id
            ConfigConstant.getInstance().mCompanyId = companyId;
        }

        //微信登录的appid和密钥
        BasisConfigConstant.mWxAppId = wxAppId;
        BasisConfigConstant.mWxAppSecret = wxAppSecret;

        //设置友盟分享的微信平台
        PlatformConfig.setWeixin(wxAppId, wxAppSecret);

        //设置微信分享使用的FileProvider
        PlatformConfig.setWXFileProvider(getPackageName() + ".fileprovider");
    }

    /**
     * 安装MultiDex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so that classes from secondary dex
        // files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //捕获抛出异常
        initCrashConfig();

        //只在主进程中初始化App
        String currentProcessName = getProcessName(this);
        if (currentProcessName != null) {
            // equals on a null REAL_PACKAGE_NAME returns false, so if initAppParams has not run
            // yet the process is treated as a non-main process and no main-process setup happens.
            if (currentProcessName.equals(REAL_PACKAGE_NAME)) {
                initAppForMainProcess();
            } else if (currentProcessName.contains(":channel")) {
                //渠道进程
            } else {
                //其他进程
            }
        }

        //消息SDK初始化
        MessageApplication.getInstance().init(this, R.drawable.config_app_logo, new IUmengPushCallback() {
            // Runs when the push SDK reports its device token: the token is stored locally first,
            // then handed to the subclass to bind the current user.
            @Override
            public void initFinish(String deviceToken) {
                //保存友盟推送的DeviceToken到本地
                UserInfoManager.AuthInfo.setUmDeviceToken(deviceToken);
                //把用户绑定到友盟的DeviceToken
                registerUser2UmDeviceToken(deviceToken);
            }

            @Override
            public void dealWithCustomAction(Context context, StickBanner stickBanner) {
                //根据通知栏设置的动作进行处理
                AppManager.getInstance().goToWhere(context, stickBanner);
            }
        });
    }

    private void initCrashConfig() {
        // Cockroach calls these handler methods for exceptions; the three fields keep their values
        // across calls for the life of this handler.
        Cockroach.install(this, new ExceptionHandler() {

            private Throwable mLastThrowable;
            private String mUserId;
            private String mCompanyId;

            //上报异常信息到腾讯bugly
            private void postCatchedException(Throwable th) {
                // User and company ids are re-read only while empty, so once set they are reused
                // for every later report without asking the managers again.
                if (TextUtils.isEmpty(mUserId))
                    mUserId = UserInfoManager.getInstance().getUserId();
                if (TextUtils.isEmpty(mCompanyId))
                    mCompanyId = ConfigConstant.getInstance().mCompanyId;

                //异常信息：企业id---用户id--异常信息
                String message = mCompanyId + "---" + mUserId + "--" + th.getMessage();

                // With company c1, user u9 and message boom, the report text is c1---u9--boom; a
                // null message is concatenated as null. Errors from reporting are swallowed so the
                // handler itself cannot throw.
                try {
                    CrashReport.postCatchedException(new CrashException(message, th));
                } catch (Throwable e) {
                }
            }

            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                postCatchedException(throwable);

                //记录最后一次的异常，进入安全模式时使用
                mLastThrowable = throwable;
            }

            @Override
            protected void onEnterSafeMode() {
                Log.e("AndroidRuntime", "3--->onEnterSafeMode");

                // The app is restarted only when a foreground activity exists and the last
                // uncaught exception's message contains the super.onCreate text; in every other
                // case nothing is done here.
                Activity currentActivity = ArenaBaseActivity.getForegroundActivity();
                if (currentActivity != null) {
                    if (mLastThrowable != null) {
                        String lastMessage = mLastThrowable.getMessage();
                        //Activity未调用super.onCreate()时重启App
                        if (lastMessage != null && lastMessage.contains("did not call through to super.onCreate()")) {
                            UIUtils.doRestart(BasisAppApplication.this, currentActivity);
                        }
                    }
                }
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                // A possible black screen is only reported; no recovery is attempted.
                postCatchedException(e);
            }

            // Bandage exceptions are ignored: neither reported nor recorded.
            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
            }
        });
    }

    private void initEnv() {
        // Reads cacheDir/envid.txt off the main thread; the finally block posts initAppSetting to
        // the main thread, so setup continues whether the file is missing, empty or unreadable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try {
                    File envFile = new File(getApplicationContext().getCacheDir(), "envid.txt");
                    if (envFile.exists()) {
                        bytes = FileUtil.streamToBytes(new FileInputStream(envFile));
                        // A missing, empty or blank file keeps the URLs initAppConfig already set.
                        // Otherwise switchEnv runs, and the server URLs are copied again from
                        // BasisConfigConstant so that ArenaBaseConstant matches whatever switchEnv
                        // left there.
                        if (null != bytes && bytes.length != 0) {
                            String envId = new String(bytes, "UTF-8");
                            if (!TextUtils.isEmpty(envId)) {
                                switchEnv(envId);
                                ArenaBaseConstant.SERVER_URL = BasisConfigConstant.SERVER_URL;
                                ArenaBaseConstant.SERVER_FW_URL = BasisConfigConstant.SERVER_FW_URL;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // Any other failure, such as an I/O error while reading the file, is printed
                    // and swallowed so the finally block still runs.
                    e.printStackTrace();
                } finally {
                    //初始化在主线程中进行
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            initAppSetting();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 切换环境
     */
    protected void switchEnv(String envId) {
        // Overridable hook; the default passes the id straight to ConfigConstant.
        ConfigConstant.getInstance().switchEnv(envId);
    }

    /**
     * Finds this process's name by matching Process.myPid() against the running process list. It
     * returns null when the list is null or no entry matches, and onCreate then skips all
     * process-specific setup.
     */
    private String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * 初始化App设置：生命周期监听、RN、H5及其他SDK
     */
    protected void initAppSetting() {
        // 做一些app设置的初始化
        registerActivityLifecycleCallback(this);

        // 初始化RN
        initRnConfig();
        // RN is started synchronously and the subclass is notified at once; H5 and the share SDK
        // are deferred by 5 and 10 seconds, each delay measured from this call.
        init(AppInitCallbackType.rn);

        // 延迟初始化H5
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                initH5();
                // The h5 callback fires only after the X5 environment and the H5 SDK have been
                // initialized.
                init(AppInitCallbackType.h5);
            }
        }, 5000L);

        //初始化其他的SDK
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                UMShareAPI.get(BasisAppApplication.this);
            }
        }, 10 * 1000);
    }

    /**
     * 主进程中的初始化
     */
    private void initAppForMainProcess() {
        //腾讯bugly上报
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // CompanyId is read at this moment, so it holds whatever ConfigConstant has now, which
        // initAppParams sets except in the bm001jzj app.
        CrashReport.putUserData(this, "CompanyId", ConfigConstant.getInstance().mCompanyId);

        // 初始化app配置
        initAppConfig();

        //读取保存的环境后（主线程中）修改App全局一些的参数等设置的
        initEnv();

        //监听App的切换
        registerAppStatusListener(this);
    }

    /**
     * 初始化H5
     */
    private void initH5() {
        // 初始化X5内核
        QbSdk.initX5Environment(this, null);

        //初始化H5sdk
        H5Application.getInstance().init(new H5BridgeHook());
    }

    /**
     * 初始化RN相关设置
     */
    private void initRnConfig() {

        //初始化fresco
        try {
            // The guard avoids a second initialize call when Fresco was already set up; any
            // failure is reported to Bugly and swallowed so RN setup still continues.
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(this);
            }
        } catch (Throwable th) {
            try {
                CrashReport.postCatchedException(th);
            } catch (Throwable e) {

            }
        }

        //监听App的切换
        registerAppStatusListener(instance);

        // 是否debug
        RnApplication.DEBUG = false;

        // 初始化rn
        RnApplication.getInstance().init(this, "YOUR_RN_APP_KEY",
                ConfigConstant.getInstance().mProjectId, new BMModuleHook());
    }

    /**
     * 初始化app配置，修改basis里面的常量
     */
    private void initAppConfig() {
        //初始化固定的App服务器请求地址
        ArenaBaseConstant.SERVER_URL = BasisConfigConstant.SERVER_URL;
        // These build-time URLs are defaults that initEnv may overwrite later from the saved
        // environment. The network layer, however, is initialized here with ONLINE_URL before any
        // environment switch.
        ArenaBaseConstant.SERVER_FW_URL = BasisConfigConstant.SERVER_FW_URL;

        //初始化缓存SDK
        ArenaBasisApplication.getInstance().init(this, "share_data");

        //初始化网络框架
        NetworkApplication.getInstance().init(BasisConfigConstant.ONLINE_URL);
    }

    /**
     * 注册生命周期监听
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        // Public wrapper so callers outside the class can register lifecycle callbacks;
        // initAppSetting uses it to register this application.
        this.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //登出：清除缓存并回到登录页
    public void logout() {
        try {
            // Failures while clearing are swallowed so the login page is still opened afterwards.
            clearCache();
        } catch (Throwable th) {
        }
        goTop();
    }

    /**
     * 彻底清除缓存
     */
    public void clearCache() {
        // 清除token
        UserInfoManager.AuthInfo.setToken("");
        // 清除用户信息
        UserInfoManager.getInstance().clearUserInfo();
        // 删除RN缓存
        RnApplication.getInstance().clearCache();
        // 清除地址
        CacheApplication.getInstance().removewDBCache("addressData");
    }

    /**
     * Called from the push callback after the device token has been saved locally; subclasses bind
     * the logged-in user to that token.
     */
    public abstract void registerUser2UmDeviceToken(String umDeviceToken);

    /**
     * 清空任务栈并打开登录页
     */
    private void goTop() {
        try {
            // The foreground activity serves as the navigation context and is finished after the
            // login route opens; NEW_TASK with CLEAR_TASK drops the existing activity stack.
            // Exceptions are printed and swallowed.
            Activity cur = ArenaBaseActivity.getForegroundActivity();

            //打开登录页
            ARouter.getInstance().build("/app/Login")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation(cur);

            cur.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App-switch callbacks from the registered status listener; both do nothing here, so
     * subclasses can override them.
     */
    @Override
    public void onBack(Activity activity) {

    }

    @Override
    public void onFront(Activity activity) {

    }
}
