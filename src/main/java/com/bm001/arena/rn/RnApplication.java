/*
 * Holds the single app-wide React Native setup: it builds and caches the ReactNativeHost, chooses
 * between a downloaded JS bundle and the packaged asset, and preloads the RN root on the main
 * thread. init stores the application and module hook, sets up the icon font, and starts a
 * background download of the bundle and font. The download broadcast comes back through
 * notifyDownloadBundleFinish, which runs any callback left by resetBundleFile. Repeated page-open
 * and preload failures are counted. They clear the cached host, and after enough failures they
 * delete the downloaded bundle so the next host falls back to the asset bundle.
 */
package com.bm001.arena.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.rn.cache.DownloadBundleAndTtfService;
import com.bm001.arena.rn.cache.DownloadReceiver;
import com.bm001.arena.rn.error.RNException;
import com.bm001.arena.rn.manager.CustomNativeModuleCallExceptionHandler;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.manager.ReactNativeHelper;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.views.text.ReactFontManager;
import com.iflytek.cloud.SpeechUtility;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * RN 的 ReactApplication 实现（单例）
 */
public class RnApplication implements ReactApplication {

    /**
     * Set back to true each time clearReactNativeHost drops the host, so the next RN start counts
     * as a first start.
     */
    public static boolean mFirstStartRN = true;
    public IBMModuleHook mModuleHook;
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static RnApplication mRnApplication = new RnApplication();

    public static boolean DEBUG = false;
    public static final String TAG = "RnApplication";
    public static final String RN_REMOTE_URL_VERSION_JOIN_TAG = "######";
    public static String SP_KEY_DOWNLOAD_BUNDLE_FILE = "download_bundle_file";
    private Application mApplication;
    private ReactNativeHost mReactNativeHost;
    private DownloadReceiver mDownloadReceiver;
    private Runnable mResetBundleFile;
    private Runnable mResetReactNativeHostTask;
    /**
     * Optional delegate for openRN; while it is null, openRN does nothing.
     */
    private IOpenRNHander mOpenRNHander;
    /**
     * Counts preload resets since the last bundle deletion; resetPreLoadRn deletes the bundle once
     * this reaches 3 and sets it back to 0.
     */
    private long mResetPreLoadRnSize;

    /**
     * Default that init overwrites with the caller's project id.
     */
    public int PROJECT_ID = 27;

    public static RnApplication getInstance() {
        return mRnApplication;
    }

    /**
     * Counts page-open failures; once it reaches 3, openPageError asks about a restart instead of
     * retrying.
     */
    private int mOpenPageErrorSize;
    /**
     * Held from createAppVersionLowerHint until showAppVersionLowerHint shows it and sets it back
     * to null.
     */
    private AppVersionLowerHintDialog mAppVersionLowerHintDialog;

    /**
     * 打开页面出现了异常,可以记录下在这里
     * @param e
     */
    public void openPageError(Throwable e, Runnable callback) {
        // Each failure is logged and reported to the crash reporter before the retry limit is
        // checked.
        LogRecord.getInstance().record("打开RN页面异常");
        CrashReport.postCatchedException(new RNException("打开RN页面异常", e));
        // Counts 0, 1 and 2 take the retry path below, so the fourth failure is the first one to
        // show the restart dialog.
        if (mOpenPageErrorSize >= 3) {
            LogRecord.getInstance().record("多次打开页面出现错误--重启应用--询问");
            MessageManager.showDialog(0, "错误提示", "多次打开页面出现错误，是否重启应用？",
                    new MyRunnable() {
                        @Override
                        public void run() {
                            LogRecord.getInstance().record("多次打开页面出现错误--重启应用--询问--删除下载的RN文件--重启APP");
                            // Deleting the bundle file and its version record before the restart
                            // makes the relaunched app load the packaged asset bundle.
                            deleteBundleInfo();
                            UIUtils.doRestart(UIUtils.getContext(), ArenaBaseActivity.getForegroundActivity());
                        }
                    }, "重启应用", true, new MyRunnable() {
                        @Override
                        public void run() {
                            LogRecord.getInstance().record("多次打开页面出现错误--重启应用--询问--打开RN页面异常，重试次数超过上限");
                            // Cancelling sets the counter back to 0, so the next three failures
                            // retry quietly again.
                            mOpenPageErrorSize = 0;
                            //补充上报记录
                            CrashReport.postCatchedException(new RNException("打开RN页面异常，重试次数超过上限"));
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }, "取消");
            return;
        }

        UIUtils.showToastShort("打开页面出现错误请重试");
        if (callback != null) {
            callback.run();
        }
        // Drops the current host and preloads a new one, so the retry does not reuse a broken
        // instance. The counter is raised only after this.
        resetPreLoadRn();
        mOpenPageErrorSize++;
    }

    /**
     * 初始化
     * @param application
     * @param iflytekAppid 科大讯飞的appid
     * @param projectId  工程id
     * @param moduleHook 用于获取外部提供的数据和实现
     */
    public void init(Application application, final String iflytekAppid, int projectId, IBMModuleHook moduleHook) {
        // All three fields must be set before anything else. getReactNativeHost and
        // configRNTypefaceIconfont read mApplication, and getPackages and getLaunchOptions read
        // mModuleHook.
        PROJECT_ID = projectId;
        mApplication = application;
        this.mModuleHook = moduleHook;
        // The speech SDK is set up 8 seconds later on the main-thread handler, so it does not hold
        // up startup.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                //科大讯飞
                SpeechUtility.createUtility(mApplication, "appid=" + iflytekAppid);
            }
        }, 8 * 1000);
        configRNTypefaceIconfont();
        // Passing false downloads both the bundle and the font; resetBundleFile passes true to
        // fetch only the bundle.
        downloadBundleAndTtf(false);
    }

    /**
     * APP版本太久的提示的初始化
     */
    public void createAppVersionLowerHint() {
        mAppVersionLowerHintDialog = new AppVersionLowerHintDialog();
        // Shows the hint at once only when the foreground activity's simple class name is
        // MainActivity. Otherwise the dialog waits for a later showAppVersionLowerHint call.
        if (ArenaBaseActivity.getForegroundActivity().getClass().getSimpleName().equals("MainActivity")) {
            //当前在主页面时直接提示
            showAppVersionLowerHint();
        }
    }

    /**
     * APP版本过低的提示，只提示一次
     */
    public synchronized void showAppVersionLowerHint() {
        // For this company id with app-store updates enabled, the hint is never shown and the
        // pending dialog is kept.
        if ("G00001".equals(ConfigConstant.getInstance().mCompanyId)
                && ConfigConstant.getInstance().mNeedUploadAppStore) {//该公司安卓只走应用市场
            return;
        }
        if (mAppVersionLowerHintDialog != null) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread and then set to null, so two calls queued
                    // together show the dialog once.
                    if (mAppVersionLowerHintDialog != null) {
                        mAppVersionLowerHintDialog.showAppVersionLowerHint();
                        mAppVersionLowerHintDialog = null;
                    }
                }
            });
        }
    }

    /**
     * 下载bundle包和字体
     * @param onlyNeedDownloadBundle 是否仅仅只需要下载bundle,重新获取bundle包的时候，只需要下载bundle
     */
    public void downloadBundleAndTtf(boolean onlyNeedDownloadBundle) {
        // The task name tells the download service whether to fetch the bundle alone or the bundle
        // plus font.
        final String finalTaskName = onlyNeedDownloadBundle ? "rnBundle" : "rnBundleTtf";
        //注册一个广播 在下载完成的时候通知
        try {
            // Registers the receiver only when none is held. stopDownloadReceiver sets the field
            // to null, so a later download registers again. Registration errors are swallowed.
            if (mDownloadReceiver == null) {
                mDownloadReceiver = new DownloadReceiver();
                LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mDownloadReceiver
                        , new IntentFilter("com.bm001.arena.rn.cache.downloadReceiver"));
            }
        } catch (Throwable e) {

        }

        // Runs the download on the long-task pool and reports any exception instead of letting it
        // crash the worker.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new DownloadBundleAndTtfService().doTask(finalTaskName);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }


    public Bundle getLaunchOptions() {
        //载入RN启动的时候需要的一些基础属性设置
        Bundle bundle = BundleUtil.getBundleByMap(new HashMap<>());
        // Without a module hook the bundle carries only appConfig, with no routerKey or user
        // fields.
        if (mModuleHook != null) {
            // Data group 2 from the hook is a map whose "userInfo" entry holds the logged-in user.
            // A null user leaves out the token and user fields.
            UserInfo userInfo = (UserInfo) mModuleHook.getData(2).get("userInfo");
            bundle.putString("routerKey", "androidPreLoadInitPage");
            if (userInfo != null) {
                bundle.putString("token", userInfo.token); //登录必须
                bundle.putString("shopCode", TextUtils.isEmpty(userInfo.shopCode) ? "" : userInfo.shopCode);//代表当前的舞台
                bundle.putString("currentUserCode", userInfo.userId);//必须
                bundle.putString("currentUserName", userInfo.name);//必须
                bundle.putString("currentUserPhoto", userInfo.photo);//必须
                bundle.putString("auntCallName", userInfo.auntCallName);//代表阿姨的昵称
            }
        }
        // App-level settings go into a nested "appConfig" bundle, built from a fastjson map with
        // the same helper used above.
        com.alibaba.fastjson.JSONObject bundleConfig = new com.alibaba.fastjson.JSONObject();
        bundleConfig.put("appName", AppUtils.getAppName(UIUtils.getContext()));
        bundleConfig.put("companyId", ConfigConstant.getInstance().mCompanyId);
        bundleConfig.put("mainThemeColor", ConfigConstant.getInstance().mMainThemeColor);
        bundleConfig.put("appConfigName", "ehome_jzj_fwejz");
        bundle.putBundle("appConfig", BundleUtil.getBundleByMap(bundleConfig));
        return bundle;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Built lazily and reused. clearReactNativeHost sets it to null so the next call builds a
        // new host that asks again which bundle file to load.
        if (mReactNativeHost == null) {
            mReactNativeHost = new ReactNativeHost(mApplication) {

                @Override
                protected ReactInstanceManager createReactInstanceManager() {
                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
                    ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                            .setApplication(mApplication)
                            .setJSMainModulePath(getJSMainModuleName())
                            .setUseDeveloperSupport(getUseDeveloperSupport())
                            .setRedBoxHandler(getRedBoxHandler())
                            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                            .setUIImplementationProvider(getUIImplementationProvider())
                            .setJSIModulesPackage(getJSIModulePackage())
                            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

                    for (ReactPackage reactPackage : getPackages()) {
                        builder.addPackage(reactPackage);
                    }

                    // A non-null path loads the JS from that file; otherwise the builder uses the
                    // packaged asset named by getBundleAssetName.
                    String jsBundleFile = getJSBundleFile();
                    if (jsBundleFile != null) {
                        builder.setJSBundleFile(jsBundleFile);
                    } else {
                        builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
                    }
                    // getUseDeveloperSupport below always returns false, so the custom
                    // native-module exception handler is always installed.
                    if (!getUseDeveloperSupport()) {
                        builder.setNativeModuleCallExceptionHandler(new CustomNativeModuleCallExceptionHandler());
                    }
                    ReactInstanceManager reactInstanceManager = builder.build();
                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
                    return reactInstanceManager;
                }

                @Override
                protected String getJSBundleFile() {
                    //下载的bundle包存在且版本符合时返回本地地址
                    String bundlePath = getBundlePath();
                    // A downloaded file is used only if it exists and its recorded version passes
                    // the checks below.
                    boolean bundlePathExist = new File(bundlePath).exists();

                    String cache = CacheApplication.getInstance().readSpCache(SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
                    // The cache value is the remote address followed by "######" and a version,
                    // for example "x######1.5.0". With no such value, an existing downloaded file
                    // is still used.
                    if (!TextUtils.isEmpty(cache)) {
                        //找到最后拼接的号
                        if (!cache.contains(RN_REMOTE_URL_VERSION_JOIN_TAG)) {
                            // A record without the separator cannot give a version, so the
                            // packaged bundle is used.
                            return super.getJSBundleFile();
                        }
                        // Takes the text after the last separator. For "x######1.5.0", tag is 1
                        // and version is "1.5.0".
                        int tag = cache.lastIndexOf(RN_REMOTE_URL_VERSION_JOIN_TAG);
                        String version = cache.substring(tag + RN_REMOTE_URL_VERSION_JOIN_TAG.length());
                        int result = AppUtils.compareVersion("2.0.0", version);
                        // When compareVersion("2.0.0", version) returns 1, the downloaded file is
                        // skipped and the default bundle is used.
                        if (result == 1) {
                            return super.getJSBundleFile();
                        }

                    }

                    if (bundlePathExist) {
                        return bundlePath;
                    }
                    return super.getJSBundleFile();
                }

                @Override
                protected RedBoxHandler getRedBoxHandler() {
                    return new RedBoxHandler() {
                        @Override
                        public void handleRedbox(String title, StackFrame[] stack, ErrorType errorType) {
                            // Red boxes are not shown to the user. Only the unhandled GO_BACK
                            // navigation error is acted on, by closing the foreground activity
                            // when it is an RN container.
                            String stackString = StackTraceHelper.formatStackTrace(title, stack);
                            if (stackString.contains("The action 'GO_BACK' was not handled by any navigator")) {
                                Activity activity = ArenaBaseActivity.getForegroundActivity();
                                if (activity instanceof RNRunContainerActivity) {
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public boolean isReportEnabled() {
                            // Reporting is marked as enabled, but reportRedbox below does nothing.
                            return true;
                        }

                        @Override
                        public void reportRedbox(Context context, String path, StackFrame[] stack, String reporterUrl, ReportCompletedListener reportCompletedListener) {

                        }
                    };
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    // Package list comes from the helper, using the module hook given at init.
                    return ReactNativeHelper.configPackageList(mModuleHook, null);
                }

                @Override
                protected String getBundleAssetName() {
                    return "index.android.bundle";
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
                    // Returning null leaves the choice of JS executor to the instance manager
                    // builder.
                    return null;
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    //不开启开发者模式
                    return false;
                }
            };
        }
        return mReactNativeHost;
    }

    /**
     * 获取bundle路径
     * @return
     */
    public static String getBundlePath() {
        // One fixed file in internal storage, used by getJSBundleFile for reading and by
        // deleteBundleInfo for removal.
        return UIUtils.getContext().getFilesDir().getPath() + File.separator + "ehome.bundle";
    }

    /**
     * 在主线程预加载RN
     * @param needClearCache
     */
    public void preLoadRN(final boolean needClearCache) {
        // Preloading creates views, so it must run on the main thread. Launch options are read
        // when the preload actually runs, so they pick up the current user.
        if (UIUtils.isRunInMainThread()) {
            ReactNativePreLoader.preLoad(ArenaBaseActivity.getForegroundActivity(), com.bm001.arena.android.config.ConfigConstant.getInstance().mRNModuleName, getLaunchOptions(), needClearCache);
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ReactNativePreLoader.preLoad(ArenaBaseActivity.getForegroundActivity(), com.bm001.arena.android.config.ConfigConstant.getInstance().mRNModuleName, getLaunchOptions(), needClearCache);
                }
            });
        }
    }

    //处理动态设置ReactNativeHost
    public void checkResetReactNativeHostTask() {
        if (mResetReactNativeHostTask != null) {
            mResetReactNativeHostTask.run();
        }
    }

    /**
     * 重新获取bundle包文件
     * 删除之前获取的bundle包，重新下载
     */
    public void resetBundleFile(Runnable callback) {
        // Deleted first, so a host built before the download ends falls back to the asset bundle.
        // The callback waits until notifyDownloadBundleFinish runs it.
        deleteBundleInfo();
        mResetBundleFile = callback;
        downloadBundleAndTtf(true);
    }

    /**
     * Removes both the version record and the file. Either one alone still stops getJSBundleFile
     * from choosing a stale file with a matching record.
     */
    private void deleteBundleInfo() {
        //删除老包版本信息
        CacheApplication.getInstance().deleteSpCache(SP_KEY_DOWNLOAD_BUNDLE_FILE, false);

        //删除文件
        File file = new File(getBundlePath());
        if (file.exists()) {
            file.delete();
        }
    }


    public void notifyDownloadBundleFinish(int code) {
        //下载完成的广播通知，执行重置文件之后的回调
        stopDownloadReceiver();
        if (mResetBundleFile != null) {
            mResetBundleFile.run();
            mResetBundleFile = null;
        }
    }

    public void clearReactNativeHost() {
        mReactNativeHost = null;
        mFirstStartRN = true;//设置为第一次启动RN
    }

    /**
     * 功能描述：重置RN
     */
    public synchronized void resetPreLoadRn() {
        // The host is always cleared. On the first three calls the counter goes 0 to 3; the fourth
        // call sets it back to 0 and deletes the downloaded bundle.
        LogRecord.getInstance().record("重置预加载--" + mResetPreLoadRnSize);
        clearReactNativeHost();
        if (mResetPreLoadRnSize >= 3) {
            LogRecord.getInstance().record("重置次数超过3次删除Bundle文件");
            mResetPreLoadRnSize = 0;
            deleteBundleInfo();
        } else {
            mResetPreLoadRnSize++;
        }
        // Preloads again with cache clearing, which builds a new host through getReactNativeHost.
        preLoadRN(true);
    }

    public void configRNTypefaceIconfont() {
        Log.i("BM001_LOG", "RnApplication配置RN的iconfont");

        ReactFontManager fontManager = ReactFontManager.getInstance();
        // Stays true unless the downloaded icon font loads, so any failure or missing file falls
        // back to the font in assets.
        boolean readAssetsFont = true;
        try {
            String arenaIconPath = CacheApplication.getInstance().getArenaIcon();
            File iconFile = new File(arenaIconPath);
            if (iconFile.exists() && iconFile.isFile()) {
                Typeface typeface = Typeface.createFromFile(arenaIconPath);
                fontManager.setTypeface("iconfont", Typeface.NORMAL, typeface);
                readAssetsFont = false;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            Log.i("BM001_LOG", "RnApplication配置RN的iconfont，这里加载本地iconfont，异常：" + e.getMessage());
        }
        if (readAssetsFont) {
            try {
                // Asset fallback uses the file name from CacheApplication. Errors are logged and
                // leave the font manager unchanged.
                Typeface typeface = Typeface.createFromAsset(mApplication.getAssets(), CacheApplication.getInstance().getAssetsFontIconfont());
                fontManager.setTypeface("iconfont", Typeface.NORMAL, typeface);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }

        }
        Log.i("BM001_LOG", "RnApplication配置RN的iconfont，成功");
    }

    public void openRN(String flag, String tagParam) {
        // Forwards to the registered handler; with no handler set, the request is dropped.
        if (mOpenRNHander != null) {
            mOpenRNHander.openRN(flag, tagParam);
        }
    }


    public void setOpenRNHander(IOpenRNHander openRNHander) {
        this.mOpenRNHander = openRNHander;
    }

    public IOpenRNHander getOpenRNHander() {
        return mOpenRNHander;
    }

    public void stopDownloadReceiver() {
        if (mDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    //清除掉react Native的cache信息，不要删除整批次的
    public void clearCache() {
        try {
            // Builds a standalone AsyncStorage module and removes just the "AddressChooser" key,
            // leaving other stored RN data in place. The result callback is empty.
            AsyncStorageModule cacheHelper = new AsyncStorageModule(new ReactApplicationContext(mApplication));
            WritableArray array = com.facebook.react.bridge.Arguments.createArray();
            array.pushString("AddressChooser");

            cacheHelper.multiRemove(array, new Callback() {
                @Override
                public void invoke(Object... args) {

                }
            });
        } catch (Exception e) {
            // Failures while clearing are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    //判断 微信、qq分享是否使用了UM提供的SDk
    private boolean mUsedUMSharaAPIHander;

    public void setUsedUMSharaAPIHander(boolean enable) {
        mUsedUMSharaAPIHander = enable;
    }

    public boolean isUsedUMSharaAPIHander() {
        return mUsedUMSharaAPIHander;
    }

}
