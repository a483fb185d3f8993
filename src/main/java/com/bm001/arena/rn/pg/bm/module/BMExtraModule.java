/*
 * Bridges React Native JavaScript calls to native Android features: share sheets and popups,
 * native and RN page routing, pickers, config caching, screenshots, photo pick and upload, and app
 * or device info. Most entry points convert the incoming ReadableMap to org.json or read it
 * directly, post any UI work to the main thread, and answer through the JS Callback. Results come
 * back on one of three paths: a direct callback invoke, a single pending CustomActivityResult
 * fired by the activity listener, or a local broadcast caught by the one registered
 * CallbackReceiver. Both the pending activity handler and the broadcast receiver are single slots,
 * so a newer call replaces the older caller's callback. Page opening, logout, live streaming and
 * the screenshot folder are delegated to the injected IBMModuleHook through numeric codes.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.app.Presentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.cache.DownloadTtfTask;
import com.bm001.arena.rn.error.RNException;
import com.bm001.arena.rn.error.RNExceptionDialog;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.manager.ReactNativeHelper;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.pg.bm.module.share.IShareCustomHandle;
import com.bm001.arena.rn.pg.bm.module.share.ShareBtnData;
import com.bm001.arena.rn.pg.bm.module.share.SharePopup;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.util.CustomActivityResult;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.sdk.umeng.sharemsg.bean.UiShareInfo;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.MediaUtil;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 额外模块
 */
public class BMExtraModule extends ReactContextBaseJavaModule {
    /**
     * Tag for the Log.d calls; the Log.i calls in this class pass the literal module name instead.
     */
    private static final String TAG = "BMExtraModule";
    /**
     * Kept so that each method can resolve its hosting activity through
     * ReactNativeHelper.getActivity. bindWx is the exception and uses getCurrentActivity.
     */
    private ReactApplicationContext mReactApplicationContext;
    public static final String LOCAL_JS_DATA = "localJSdata";
    public static final int FINISH_FOR_RESULT = 1005;
    /**
     * Receives the numeric motion codes used by openUri, liveStreaming and logout, and supplies
     * the screenshot folder through getData. It is never null-checked here, so a null hook
     * surfaces as an exception that those methods catch.
     */
    private IBMModuleHook mModuleHook;
    /**
     * The only broadcast receiver registered by this module. registerCallbackReceiver swaps it on
     * every share-style call, so only the latest caller's callback hears the broadcast.
     */
    private CallbackReceiver mCallbackReceiver;

    /**
     * Single pending handler for the next activity result. Each openNative case and photoAndUpload
     * overwrites it, so if a second launch happens before the first returns, the first caller's
     * callback is never invoked.
     */
    private CustomActivityResult mCustomActivityResult;
    /**
     * Delivers every activity result seen by the React context to the pending handler, whatever
     * the request code; an unrelated result therefore also consumes it.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // The field is cleared before the handler runs, so the handler fires at most once. A
            // handler that sets a new one while running is not wiped afterward.
            if (mCustomActivityResult != null) {
                CustomActivityResult tempCustomActivityResult = mCustomActivityResult;
                mCustomActivityResult = null;
                tempCustomActivityResult.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    };
    /**
     * Typed as Object and read only by isSecondDisplay, which checks whether it is an
     * android.app.Presentation.
     */
    private Object mCurrentContainer;

    /**
     * Leaves mCurrentContainer null, so isSecondDisplay on a module built this way always reports
     * false.
     */
    public BMExtraModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
        this.mModuleHook = moduleHook;

        // Without this registration, mActivityEventListener never sees results, and every
        // CustomActivityResult set below would stay pending forever.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     * Same as the two-argument constructor, but also records the container that isSecondDisplay
     * inspects.
     */
    public BMExtraModule(ReactApplicationContext reactContext, IBMModuleHook moduleHook, Object currentContainer) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
        this.mModuleHook = moduleHook;
        this.mCurrentContainer = currentContainer;

        reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     * Shows a bottom share popup built from the "config" array. When "config" is missing or parses
     * to an empty list, nothing is shown and the callback is not invoked. A tap on a custom button
     * answers success with customClick true, the platform key and the button data. Platform shares
     * answer through the broadcast receiver registered when the popup is created.
     */
    @ReactMethod
    public void showSharePopup(final ReadableMap object, final Callback callback) {
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            if (param.has("config")) {
                // Defaults are used when JS omits these keys: the cancel label text, and a line
                // limit of 0. Both are read from the ReadableMap directly, not from the converted
                // JSON.
                String cancelBtnText = "取消";
                int lineLmitSize = 0;
                if (object.hasKey("cancelBtnText")) {
                    cancelBtnText = object.getString("cancelBtnText");
                }
                if (object.hasKey("lineLmitSize")) {
                    lineLmitSize = object.getInt("lineLmitSize");
                }
                // fastjson maps each config element onto a ShareBtnData bean. A malformed array
                // throws here, and the catch below reports it through the error callback.
                final List<ShareBtnData> shareBtnDataList = JSON.parseArray(param.getJSONArray("config").toString(), ShareBtnData.class);
                if (shareBtnDataList != null && shareBtnDataList.size() != 0) {
                    final String finalCancelBtnText = cancelBtnText;
                    final int finalLineLmitSize = lineLmitSize;
                    // Main thread is required because ReactMethods run off the UI thread and
                    // XPopup touches views. Values are copied into finals so that the anonymous
                    // classes can capture them.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the foreground activity rather than the React context's
                            // activity, so the popup shows over whatever screen is on top.
                            Activity activity = ArenaBaseActivity.getForegroundActivity();
                            // 在任意地方弹出对话框 start
                            new XPopup.Builder(activity)
                                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                                    .moveUpToKeyboard(false) //是否移动到软键盘上面，默认为true
                                    .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                                    .dismissOnTouchOutside(false)
                                    .enableDrag(false)
                                    .setPopupCallback(new SimpleCallback() {
                                        @Override
                                        public void onCreated(BasePopupView popupView) {
                                            // Registration happens when the popup is created, not
                                            // when the method is called, so the receiver is bound
                                            // to this popup's callback and replaces any earlier
                                            // share receiver.
                                            registerCallbackReceiver(callback);
                                        }
                                    })
                                    .asCustom(new SharePopup(activity, shareBtnDataList, finalCancelBtnText, finalLineLmitSize, new IShareCustomHandle() {
                                        @Override
                                        public void shareCustomHandle(String platformKey, ShareBtnData data) {
                                            // Builds the success payload for a custom button:
                                            // customClick true, the tapped platform key, and the
                                            // button data.
                                            WritableMap resultMap = Arguments.createMap();
                                            resultMap.putBoolean("customClick", true);
                                            resultMap.putString("platform", platformKey);
                                            try {
                                                // The bean is serialized and reparsed by fastjson to
                                                // obtain a JSONObject the converter accepts. If that
                                                // fails, shareBtnData is simply left out and the
                                                // success callback still fires.
                                                resultMap.putMap("shareBtnData", ReactCommon.convertJSONObectToWritableMap(JSON.parseObject(JSON.toJSONString(data))));
                                            } catch (Exception e) {
                                            }
                                            RNHelper.configCallbackSuccess(callback, resultMap);
                                        }
                                    })
                                    )
                                    .show();
                            // 弹窗 end
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Only failures before the UI post land here, such as a bad config array. Failures
            // inside the popup code run later on the main thread and do not reach this catch.
            RNHelper.configCallbackError(callback, "发生错误：" + e.getMessage());
        }
    }

    /**
     * Requires "type"; without it, the method returns without invoking the callback. A missing
     * "config" makes getJSONObject throw, which yields the error callback. NativeSupportHelper
     * then owns the callback and answers it from the main thread.
     */
    @ReactMethod
    public void showChoosePicker(final ReadableMap object, final Callback callback) {
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            if (param.has("type")) {
                final int finalType = param.getInt("type");
                final JSONObject configJson = param.getJSONObject("config");
                // The activity is resolved on the calling thread and captured, so the picker
                // attaches to the page that made the request even if the foreground changes before
                // the post runs.
                final Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
                final NativeSupportHelper nativeSupportHelper = new NativeSupportHelper();
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeSupportHelper.showChoosePicker(activity, finalType, configJson, callback);
                    }
                });
            }
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "发生错误：" + e.getMessage());
        }
    }

    //记录RN抛出的错误
    @ReactMethod
    public void recordError(ReadableMap object) {
        if (object.hasKey("errorInfo")) {
            // Reads the current page key from the memory cache's session group. If no page key is
            // stored, the report text will contain whatever null value the cache returns.
            String pageKey = CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.READ, null, String.class, "cache_type_session", "open_page_key");
            try {
                // Wrapping the JS message in RNException lets Bugly record it as a caught
                // exception. For example, errorInfo "x" on page "home" is reported as
                // "page:home--x". Reporting failures are ignored.
                CrashReport.postCatchedException(new RNException("page:" + pageKey + "--" + object.getString("errorInfo")));
            } catch (Exception e) {
            }
        }
        // showDialog must be present and true. RNExceptionDialog is shown on the main thread with
        // false as its argument.
        if (object.hasKey("showDialog") && object.getBoolean("showDialog")) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    new RNExceptionDialog().showRNExceptionHint(false);
                }
            });
        }
    }


    /**
     * "type" defaults to "info" when absent. Only "info" writes to BuglyLog under the "rn" tag;
     * "http" and any unrecognised type write nothing. Without a "log" key, the call does nothing.
     */
    @ReactMethod
    public void logRecord(ReadableMap object) {
        if (object.hasKey("log")) {
            String type;
            if (object.hasKey("type")) {
                type = object.getString("type");
            } else {
                type = "info";
            }
            String log = object.getString("log");
            switch (type) {
                case "info":
                    BuglyLog.i("rn", log);
                    break;
                case "http":
                    break;
            }
        }
    }

    /**
     * "type" selects the UI action. optString returns "" for a missing type, and "" falls into the
     * default branch as a warning message. The callback is only invoked if converting the map
     * throws; every successful path returns nothing to JS.
     */
    @ReactMethod
    public void showLoading(ReadableMap object, Callback callback) {
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            final String type = param.optString("type");
            // optInt yields 0 when timeOut is absent or not a number, and 0 selects the dialog
            // overload without a timeout. For example, {type:"loading", msg:"m", timeOut:3000}
            // calls showProgressDialog("m", 3000).
            final int timeOut = param.optInt("timeOut");
            final String msg = param.optString("msg");
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "Toast":
                            UIUtils.showToastShort(msg);
                            break;
                        case "loading":
                            if(timeOut != 0){
                                MessageManager.showProgressDialog(msg,timeOut);
                            }else{
                                MessageManager.showProgressDialog(msg);

                            }
                            break;
                        case "hideLoading":
                            MessageManager.closeProgressDialog();
                            break;
                        default:
                            // Any type other than the named cases shows a single message:
                            // "success" selects the SUCCESS style, and everything else, including
                            // an empty type, selects WARNING.
                            MessageManager.showMessage(msg, type
                                    .equals("success") ? MessageManager.SingleMessageType.SUCCESS
                                    : MessageManager.SingleMessageType.WARNING);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "显示错误");
        }
    }

    /**
     * Forwards the whole converted map to the hook under code 10013 along with the current
     * activity. The callback is never invoked, and failures are only printed.
     */
    @ReactMethod
    public void liveStreaming(ReadableMap object, Callback callback) {
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            mModuleHook.motion(10013, activity, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each recognised key is handled on its own, and a failure in one block does not stop the
     * others. Arrays are persisted with refreshSpCache. An empty or unconvertible array leaves the
     * previously stored value untouched. The callback is never invoked.
     */
    @ReactMethod
    public void configPramToNative(ReadableMap object, Callback callback) {
        //配置白色背景色的模块
        if (object.hasKey("whiteBgColorModule")) {
            try {
                JSONArray array = ReactCommon.convertReadableToJsonArray(object.getArray("whiteBgColorModule"));
                if (array != null && array.length() != 0) {
                    try {
                        // Unlike the other arrays, this one is rebuilt as a List of String and
                        // serialized with fastjson instead of being stored with org.json's
                        // toString. A non-string element still comes through getString's coercion.
                        List<String> modeulList = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            modeulList.add(array.getString(i));
                        }
                        CacheApplication.getInstance().refreshSpCache("whiteBgColorModule", String.class, JSON.toJSONString(modeulList), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }

        //个人中心自定义模块模块
        if (object.hasKey("minePageCustomModule")) {
            try {
                JSONArray array = ReactCommon.convertReadableToJsonArray(object.getArray("minePageCustomModule"));
                if (array != null && array.length() != 0) {
                    CacheApplication.getInstance().refreshSpCache("minePageCustomModule", String.class, array.toString(), false);
                }
            } catch (Exception e) {
            }
        }

        //h5跳RN
        if (object.hasKey("h5RouteConfig")) {
            try {
                JSONArray array = ReactCommon.convertReadableToJsonArray(object.getArray("h5RouteConfig"));
                if (array != null && array.length() != 0) {
                    CacheApplication.getInstance().refreshSpCache("h5RouteConfig", String.class, array.toString(), false);
                }
            } catch (Exception e) {
            }
        }
        //icon ttf静默下载
        if (object.hasKey("iconfontTtfDownloadUrl")) {
            String downloadUrl = object.getString("iconfontTtfDownloadUrl");
            if (!TextUtils.isEmpty(downloadUrl)) {
                String cacheUrl = CacheApplication.getInstance().readSpCache("iconfontTtfDownloadUrl", String.class, "");
                if (TextUtils.isEmpty(cacheUrl) || !cacheUrl.equals(downloadUrl)) {
                    DownloadTtfTask ttfTask = new DownloadTtfTask(downloadUrl);
                    boolean isNeed = ttfTask.checkNeedDownload(downloadUrl);
                    if (isNeed) {
                        // Runs on the long-task pool so the bridge thread is not blocked. The URL
                        // is cached right after queueing, so repeated calls with the same URL do
                        // not queue the task again.
                        ThreadManager.getLongPool().execute(ttfTask);
                        CacheApplication.getInstance().refreshSpCache("iconfontTtfDownloadUrl", String.class, downloadUrl, true);
                    }
                }
            }
        }

        // Stored the same way as minePageCustomModule and h5RouteConfig: the array's toString,
        // written only when the array is non-empty.
        if (object.hasKey("messageGotoRouteConfig")) {
            try {
                JSONArray array = ReactCommon.convertReadableToJsonArray(object.getArray("messageGotoRouteConfig"));
                if (array != null && array.length() != 0) {
                    CacheApplication.getInstance().refreshSpCache("messageGotoRouteConfig", String.class, array.toString(), false);
                }
            } catch (Exception e) {
            }
        }
    }

    //重置预加载的RN
    @ReactMethod
    public void resetRN(ReadableMap object, Callback callback) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                RnApplication.getInstance().resetPreLoadRn();
            }
        });
    }

    /**
     * Tells the foreground RN container that JS has rendered. The key "androidPreLoadInitPage"
     * additionally marks the configured module's preloaded root view as finished. If the
     * foreground is not an RNRunContainerActivity yet, the check is retried once after 1000 ms and
     * then dropped silently.
     */
    @ReactMethod
    public void notificationNativeRenderFinish(ReadableMap object, Callback callback) {
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
        Activity tempActivity = ArenaBaseActivity.getForegroundActivity();
        // Both activities are logged by class name. A null activity or foreground activity is
        // logged as null.
        Log.i("notificationNaFinish", "调用notificationNaFinish" + (activity != null ? activity.getClass().getName() : null));
        Log.i("notificationNaFinish", "调用notificationNaFinish" + (tempActivity != null ? tempActivity.getClass().getName() : null));
        //这里主动将启动RN页面设置为多预加载任务
        if (object.hasKey("key")) {
            if ("androidPreLoadInitPage".equals(object.getString("key"))) {//启动页面默认调用
                // Runs only for that exact key. Other keys fall through to the container
                // notification alone.
                ReactNativePreLoader.setPreLoadRootViewFinish(ConfigConstant.getInstance().mRNModuleName);
            }
        }
        if (tempActivity instanceof RNRunContainerActivity) {
            ((RNRunContainerActivity) tempActivity).notificationNativeRenderFinish();
        } else {
            //延时后再检查一次前台页面
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Looks up the foreground activity again, because the page may have come to
                    // the front during the delay.
                    Activity tempActivity = ArenaBaseActivity.getForegroundActivity();
                    if (tempActivity instanceof RNRunContainerActivity) {
                        ((RNRunContainerActivity) tempActivity).notificationNativeRenderFinish();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Keys starting with "NT" open native screens through openNative; any other key is treated as
     * an RN module name and opened by the hook under code 10007. An empty key returns with no
     * callback. A successful open also logs a "moduleShow" analytics event carrying the module
     * name.
     */
    @ReactMethod
    /*页面路由*/
    public void openUri(final ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-openUri");
        String key = object.getString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);
        // The same activity resolved here is passed on, so openNative's null-activity check covers
        // both routing paths.
        if (key.startsWith("NT")) {//跳转native页面
            openNative(activity, object, callback);
            return;
        }
        final JSONObject param;
        try {
            param = ReactCommon.convertReadableToJsonObject(object);
            if (param == null) {
                return;
            }
            String moduleName = param.getString("key");
            boolean showSecondDisplay = false;
            if (param.has("showSecondDisplay")) {
                showSecondDisplay = param.optBoolean("showSecondDisplay");
            }

            // "value" becomes the props map for the module. When it is absent, an empty map is
            // passed so the hook never receives null.
            HashMap<String, Object> map;
            if (param.has("value")) {
                map = ReactCommon.toMap(param.getJSONObject("value"));
            } else {
                map = new HashMap<>(0);
            }
            //showSecondDisplay以value内字段值为准
            if (map.containsKey("showSecondDisplay")) {
                // The value map's field overrides the top-level flag. parseBoolean over toString
                // gives true only for "true" in any letter case. For example, top-level true with
                // value {showSecondDisplay:"no"} ends up false.
                showSecondDisplay = Boolean.parseBoolean(map.get("showSecondDisplay").toString());
            }
            String titleTemp;
            if (param.has("title")) {
                titleTemp = param.getString("title");
            } else {
                titleTemp = "";
            }
            // The hook receives the activity, module name, props, title (empty if absent) and
            // second-display flag, in that order. If it throws, the method returns before the
            // analytics event is sent.
            mModuleHook.motion(10007, activity, moduleName, map, titleTemp, showSecondDisplay);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            // param was assigned in the first try block, so reaching this line means that block
            // completed. Analytics failures are ignored.
            map.put("moduleName", param.getString("key"));
            UMUtil.onEvent(activity, "moduleShow", map);
        } catch (Exception e) {
        }
    }

    //打开原生页面
    private void openNative(
            final Activity activity,
            // JS传入的数据
            final ReadableMap object,
            // 回调方法
            final Callback callback) {


        if (activity == null) return;

        String key = object.getString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            // Accepts "url" as either an array or a single string, and both end up in one list.
            // For example, "a.pdf" becomes ["a.pdf"]. No result handler is set, so JS gets no
            // callback for this screen.
            case "NTPdfPreview":
                ReadableArray urlArray;
                ArrayList<String> urlList = new ArrayList<>();

                String url = "";
                String title = "";
                String desc = "";
                boolean share = false;
                String bottonConfigValue = "";

                if (object.hasKey("value")) {
                    ReadableMap valueMap = object.getMap("value");
                    if (valueMap != null && valueMap.hasKey("url")) {
                        if (valueMap.getType("url") == ReadableType.Array) {
                            urlArray = valueMap.getArray("url");
                            for (int i = 0; i < urlArray.size(); i++) {
                                urlList.add(urlArray.getString(i));
                            }
                        } else {
                            url = valueMap.getString("url");
                            urlList.add(url);
                        }
                    }
                    if (valueMap != null && valueMap.hasKey("title")) {
                        title = valueMap.getString("title");
                    }
                    if (valueMap != null && valueMap.hasKey("desc")) {
                        desc = valueMap.getString("desc");
                    }
                    if (valueMap != null && valueMap.hasKey("share")) {
                        share = valueMap.getBoolean("share");
                    }
                    if (valueMap != null && valueMap.hasKey("bottonConfigValue")) {
                        bottonConfigValue = valueMap.getString("bottonConfigValue");
                    }
                }
                ARouter.getInstance().build("/nativeAction/PdfPreview").withStringArrayList("url", urlList).withString("title", title).withString("desc", desc).withBoolean("share", share).withString("bottonConfigValue", bottonConfigValue).navigation(activity);

                break;
            // The returned "phone" extra is passed to JS unchanged as "value", along with "name".
            // The handler ignores requestCode, so the 9998 code shared with other cases makes no
            // difference here.
            case "NTSelectPhone":
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // data is assumed non-null on RESULT_OK; a screen that finishes OK
                            // without an intent would throw inside the listener.
                            String phoneJson = data.getStringExtra("phone");
                            String name = data.getStringExtra("name");
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("value", phoneJson);
                            resultMap.putString("name", name);
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };
                ARouter.getInstance().build("/nativeAction/SelectPhone").navigation(activity, 9998);
                break;
            // The "nation" extra is a JSON string. fastjson parses it and it is converted into the
            // "value" map. An empty or missing nation still answers success, with an empty result
            // map.
            case "NTSelectNation":
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String nation = data.getStringExtra("nation");
                            WritableMap resultMap = Arguments.createMap();
                            if (!TextUtils.isEmpty(nation)) {
                                com.alibaba.fastjson.JSONObject nationJson = JSON.parseObject(nation);
                                resultMap.putMap("value", ReactCommon.convertJSONObectToWritableMap(nationJson));
                            }
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };
                ARouter.getInstance().build("/nativeAction/SelectNation").navigation(activity, 9997);
                break;
            // Only a HashMap extra is converted into "data". Any other Serializable, or a missing
            // one, answers success with an empty map.
            case "NTAddArticle":
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            Serializable map = data.getSerializableExtra("AddArticle");
                            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                            WritableMap resultMap = Arguments.createMap();
                            if (map instanceof HashMap) {
                                HashMap<String, Object> hashMap = (HashMap<String, Object>) map;
                                ReactCommon.convertMapToWritableMap(hashMap);
                                resultMap.putMap("data", ReactCommon.convertMapToWritableMap(hashMap));
                            }
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };

                // Parses "id" and the integer "action" list. When the list is absent, an empty
                // list is sent, so the screen always receives a non-null list.
                ReadableArray actionArray;
                String id = "";
                ArrayList<Integer> actionArrayList = new ArrayList<>(6);
                if (object.hasKey("value")) {
                    ReadableMap valueMap = object.getMap("value");
                    if (valueMap != null && valueMap.hasKey("id")) {
                        id = valueMap.getString("id");
                    }
                    if (valueMap != null && valueMap.hasKey("action")) {
                        actionArray = valueMap.getArray("action");
                        if (actionArray != null) {
                            actionArrayList = new ArrayList<>(actionArray.size());
                            for (int i = 0; i < actionArray.size(); i++) {
                                actionArrayList.add(actionArray.getInt(i));
                            }
                        }
                    }
                }
                ARouter.getInstance().build("/nativeAction/AddArticle").withString("id", id).withIntegerArrayList("action", actionArrayList).navigation(activity, 9999);
                break;
            case "NTServerDialog":
                // Navigates with no activity and no request code, so no result returns and the
                // callback is never invoked.
                ARouter.getInstance().build("/basisapp/controller").withString("key", "NTServerDialog").navigation();
                break;
            // Returns the edited text under "data". The content title is read from "contentTitle",
            // and limitTextSize defaults to 2000 when JS omits it.
            case "NTRichTextEdit":
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String text = data.getStringExtra("RichTextEdit");
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("data", text);
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };
                String pageTitle = "";
                String title1 = "";
                String richText = "";
                int limitTextSize = 2000;
                ArrayList<Integer> action1 = new ArrayList<>(6);
                if (object.hasKey("value")) {
                    ReadableMap valueMap = object.getMap("value");
                    if (valueMap != null) {
                        if (valueMap.hasKey("pageTitle")) {
                            pageTitle = valueMap.getString("pageTitle");
                        }

                        if (valueMap.hasKey("contentTitle")) {
                            title1 = valueMap.getString("contentTitle");
                        }

                        if (valueMap.hasKey("richText")) {
                            richText = valueMap.getString("richText");
                        }

                        if (valueMap.hasKey("limitTextSize")) {
                            limitTextSize = valueMap.getInt("limitTextSize");
                        }
                        if (valueMap.hasKey("action")) {
                            // actionArray is the variable declared in the NTAddArticle case. All
                            // switch cases share one scope, so it is only assigned here and never
                            // carries a value over from that case.
                            actionArray = valueMap.getArray("action");
                            if (actionArray != null) {
                                action1 = new ArrayList<>(actionArray.size());
                                for (int i = 0; i < actionArray.size(); i++) {
                                    action1.add(actionArray.getInt(i));
                                }
                            }
                        }
                    }
                }
                ARouter.getInstance().build("/nativeAction/RichTextEdit").withString("pageTitle", pageTitle).withString("contentTitle", title1).withString("richText", richText).withInt("limitTextSize", limitTextSize)
                        .withIntegerArrayList("action", action1).navigation(activity, 9998);
                break;
            // needUploadImage defaults to true and is forwarded to the signature screen. The
            // result's "filePath" extra is returned to JS as "value".
            case "NTSignature":
                boolean needUploadImage = true;
                if (object.hasKey("value")) {
                    ReadableMap valueMap = object.getMap("value");
                    if (valueMap != null && valueMap.hasKey("needUploadImage")) {
                        needUploadImage = valueMap.getBoolean("needUploadImage");
                    }
                }
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String photoPath = data.getStringExtra("filePath");
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("value", photoPath);
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };
                ARouter.getInstance().build("/nativeAction/Signature").withBoolean("needUploadImage", needUploadImage).navigation(activity, 9998);
                break;
            // Gathers the poster editor's options. Each one keeps its default below unless the
            // value map supplies it, and array options are copied element by element into
            // ArrayLists for the route.
            case "NTPosterEdit":
                // 头像 - 用户姓名
                String userName = "";
                // 头像 - 公司名称
                String shopName = "";
                // 头像 - 手机号
                String userPhone = "";
                // 头像 - 用户头像
                String userPhoto = "";
                // 标题
                String pageTitle1 = "";
                // 是否显示头像区域
                boolean needUserInfo = false;
                // 图片数组
                ArrayList<String> imageUrl = new ArrayList<>();
                // 分享文字描述数组
                ArrayList<String> shareTextList = new ArrayList<>();
                // 底部按钮数据
                ArrayList<String> btnName = new ArrayList<>();
                // 二维码
                String qrcode = "";
                // 裁剪区域高度*(宽度)百分比
                int clipBgPercent = 0;
                // 是否使用自己方案实现分享
                boolean needOneselfHandlerShare = false;
                // 头部背景颜色
                String headEditBg = "#FFFFFF";
                // 重新生成二维码url
                String againCreateQrcodeUrl = "";
                // 是否需要查看图库选中图片
                boolean needGallerySelectImage = false;
                // 裁剪区域宽度
                int clipWidth = 0;
                // 裁剪区域高度
                int clipHeight = 0;
                // 右上角顶部按钮名称
                String rightBtnName = "分享";
                // 选择图库后是否本地进行上传
                boolean needUploadImage1 = false;
                // 是否需要分享
                boolean needShare = true;
                // 默认打开第几个背景图
                int startIndex = 0;

                // Every lookup repeats the valueMap null check, so a null value map leaves all the
                // defaults in place.
                if (object.hasKey("value")) {
                    ReadableMap valueMap = object.getMap("value");
                    if (valueMap != null && valueMap.hasKey("userName")) {
                        userName = valueMap.getString("userName");
                    }

                    if (valueMap != null && valueMap.hasKey("shopName")) {
                        shopName = valueMap.getString("shopName");
                    }

                    if (valueMap != null && valueMap.hasKey("userPhone")) {
                        userPhone = valueMap.getString("userPhone");
                    }

                    if (valueMap != null && valueMap.hasKey("userPhoto")) {
                        userPhoto = valueMap.getString("userPhoto");
                    }

                    if (valueMap != null && valueMap.hasKey("pageTitle")) {
                        pageTitle1 = valueMap.getString("pageTitle");
                    }
                    if (valueMap != null && valueMap.hasKey("needUserInfo")) {
                        needUserInfo = valueMap.getBoolean("needUserInfo");
                    }
                    if (valueMap != null && valueMap.hasKey("imageUrl")) {
                        ReadableArray imageUrlArray = valueMap.getArray("imageUrl");
                        int size = imageUrlArray.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                imageUrl.add(imageUrlArray.getString(i));
                            }
                        }
                    }
                    if (valueMap != null && valueMap.hasKey("shareTextList")) {
                        ReadableArray shareTextListArray = valueMap.getArray("shareTextList");
                        int size = shareTextListArray.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                shareTextList.add(shareTextListArray.getString(i));
                            }
                        }
                    }
                    if (valueMap != null && valueMap.hasKey("btnName")) {
                        ReadableArray btnNameArray = valueMap.getArray("btnName");
                        int size = btnNameArray.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                btnName.add(btnNameArray.getString(i));
                            }
                        }
                    }
                    if (valueMap != null && valueMap.hasKey("qrcode")) {
                        qrcode = valueMap.getString("qrcode");
                    }
                    if (valueMap != null && valueMap.hasKey("clipBgPercent")) {
                        clipBgPercent = valueMap.getInt("clipBgPercent");
                    }
                    if (valueMap != null && valueMap.hasKey("needOneselfHandlerShare")) {
                        needOneselfHandlerShare = valueMap.getBoolean("needOneselfHandlerShare");
                    }
                    if (valueMap != null && valueMap.hasKey("headEditBg")) {
                        headEditBg = valueMap.getString("headEditBg");
                    }
                    if (valueMap != null && valueMap.hasKey("againCreateQrcodeUrl")) {
                        againCreateQrcodeUrl = valueMap.getString("againCreateQrcodeUrl");
                    }
                    if (valueMap != null && valueMap.hasKey("needGallerySelectImage")) {
                        needGallerySelectImage = valueMap.getBoolean("needGallerySelectImage");
                    }
                    if (valueMap != null && valueMap.hasKey("clipWidth")) {
                        clipWidth = valueMap.getInt("clipWidth");
                    }
                    if (valueMap != null && valueMap.hasKey("clipHeight")) {
                        clipHeight = valueMap.getInt("clipHeight");
                    }
                    if (valueMap != null && valueMap.hasKey("rightBtnName")) {
                        rightBtnName = valueMap.getString("rightBtnName");
                    }
                    if (valueMap != null && valueMap.hasKey("needUploadImage")) {
                        needUploadImage1 = valueMap.getBoolean("needUploadImage");
                    }
                    if (valueMap != null && valueMap.hasKey("needShare")) {
                        needShare = valueMap.getBoolean("needShare");
                    }
                    if (valueMap != null && valueMap.hasKey("startIndex")) {
                        startIndex = valueMap.getInt("startIndex");
                    }
                }

                // Installed after the options are read but before navigation, so the handler
                // exists before the editor can finish. It returns the produced "filePath" as
                // "value".
                mCustomActivityResult = new CustomActivityResult() {
                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String filePath = data.getStringExtra("filePath");
                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("value", filePath);
                            callback.invoke(null, resultMap);
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            WritableMap cancelMap = Arguments.createMap();
                            cancelMap.putString("message", "取消操作");
                            callback.invoke(cancelMap, null);
                        }
                    }
                };
                // Request code 9996 starts the editor for a result, and the listener routes that
                // result to the handler above.
                ARouter.getInstance().build("/nativeAction/PosterEdit")
                        .withString("userName", userName)
                        .withString("shopName", shopName)
                        .withString("userPhone", userPhone)
                        .withString("userPhoto", userPhoto)
                        .withString("pageTitle", pageTitle1)
                        .withBoolean("needUserInfo", needUserInfo)
                        .withStringArrayList("imageUrl", imageUrl)
                        .withStringArrayList("shareTextList", shareTextList)
                        .withStringArrayList("btnName", btnName)
                        .withString("qrcode", qrcode)
                        .withInt("clipBgPercent", clipBgPercent)
                        .withBoolean("needOneselfHandlerShare", needOneselfHandlerShare)
                        .withString("headEditBg", headEditBg)
                        .withString("againCreateQrcodeUrl", againCreateQrcodeUrl)
                        .withBoolean("needGallerySelectImage", needGallerySelectImage)
                        .withInt("clipWidth", clipWidth)
                        .withInt("clipHeight", clipHeight)
                        .withString("rightBtnName", rightBtnName)
                        .withBoolean("needUploadImage", needUploadImage1)
                        .withBoolean("needShare", needShare)
                        .withInt("startIndex", startIndex)
                        .navigation(activity, 9996);
                break;
            default:
                // An unknown NT key answers an error callback. The empty-key and null-activity
                // guards above return silently instead.
                RNHelper.configCallbackError(callback, "error", "没有对应的页面路由信息");
                break;
        }
    }

    /**
     * Delegates to the hook with code 10008. Hook failures are only printed, and JS gets no
     * answer.
     */
    @ReactMethod
    public void logout(ReadableMap object, Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-logout");
        try {
            mModuleHook.motion(10008);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests WeChat user info through UMShareAPI. The RnApplication flag is set before the
     * request and cleared in onComplete, onError and onCancel, but not in onStart.
     */
    @ReactMethod
    public void bindWx(ReadableMap object, final Callback callback) {
        // Unlike the other methods, this one uses the module's getCurrentActivity instead of
        // ReactNativeHelper.getActivity.
        Activity activity = getCurrentActivity();
        RnApplication.getInstance().setUsedUMSharaAPIHander(true);
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                RnApplication.getInstance().setUsedUMSharaAPIHander(false);
                if (map != null) {
                    // Copies the String map into a Map of String to Object to match the
                    // configCallbackSuccess overload. A null map still answers success, with an
                    // empty map.
                    Map<String, Object> resultMap = new HashMap<>(map.size());
                    resultMap.putAll(map);
                    RNHelper.configCallbackSuccess(callback, resultMap);
                } else {
                    RNHelper.configCallbackSuccess(callback, Arguments.createMap());
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                RnApplication.getInstance().setUsedUMSharaAPIHander(false);
                RNHelper.configCallbackError(callback, "授权失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                RnApplication.getInstance().setUsedUMSharaAPIHander(false);
                RNHelper.configCallbackError(callback, "授权被取消了");
            }
        };
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    @ReactMethod
    public void getVersion(ReadableMap object, Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-getVersion");
        callback.invoke(null, AppUtils.getVersionName(this.getReactApplicationContext()));
    }

    @ReactMethod
    public void getVersionCode(ReadableMap object, Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-getBuildNumber");
        callback.invoke(null, AppUtils.getVersionCode(this.getReactApplicationContext()));
    }

    @ReactMethod
    public void isSecondDisplay(ReadableMap object, Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-getVersion");
        boolean isSecond = false;
        if (mCurrentContainer != null && mCurrentContainer instanceof Presentation) {
            isSecond = true;
        }
        callback.invoke(null, isSecond);
    }

    /**
     * 获取手机型号
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void getModel(ReadableMap object, Callback callback) {
        // Build.MODEL is the device model string reported by the platform.
        Log.i("BMExtraModule", "BMExtraModule-");
        callback.invoke(null, Build.MODEL);
    }

    /**
     * 分享的方法
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void share(ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-share");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行

        Log.d(TAG, "share");
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            UiShareInfo shareInfo = new UiShareInfo();
            if (param.has("url")) {
                shareInfo.setUrl(param.get("url").toString());
            }
            if (param.has("title")) {
                shareInfo.setTitle(param.get("title").toString());
            }
            if (param.has("content")) {
                shareInfo.setContent(param.get("content").toString());
            }
            if (param.has("image")) {
                shareInfo.setImage(param.get("image").toString());
            }
            // needNativeUI and platform are read from the ReadableMap, while the other fields come
            // from the converted JSON.
            if (object.hasKey("needNativeUI")) {
                shareInfo.setNeedNativeUI(object.getBoolean("needNativeUI"));
            } else {
                shareInfo.setNeedNativeUI(true);
            }

            if (object.hasKey("platform")) {
                shareInfo.setPlatform(object.getString("platform"));
            }
            Log.d(TAG, "share =" + shareInfo.toString());
            UMShareContext shareContext = new UMShareContext(activity);
            if (shareInfo.isNeedNativeUI()) {
                shareContext.sharedURL(shareInfo.getPlatform(), shareInfo);
            } else {
                shareContext.shareUrlNoDispaly(shareInfo.getPlatform(), shareInfo);
            }
            // Registered after the share has started, and it replaces any receiver from an earlier
            // share or popup.
            registerCallbackReceiver(callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }

    /**
     * Keeps at most one receiver registered: the previous one is unregistered before the new one
     * is created. Registration goes through LocalBroadcastManager, so only in-process broadcasts
     * with the fixed action reach it. Failures while unregistering or registering are swallowed.
     */
    private void registerCallbackReceiver(Callback callback) {//注册广播
        if (mCallbackReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(mCallbackReceiver);
            } catch (Exception e) {
            }
        }
        // CallbackReceiver gets the "data" key and this call's callback. The callback it held
        // before is dropped together with the old receiver.
        mCallbackReceiver = new CallbackReceiver("data", callback);
        try {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mCallbackReceiver, new IntentFilter("com.bm001.arena.rn.pg.bm.module.callbackReceiver"));
        } catch (Exception e) {//注册广播接受者失败
        }
    }

    /**
     * 微信小程序分享
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void shareSP(ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-shareSP");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行

        Log.d(TAG, "shareSP");
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            UiShareInfo shareInfo = new UiShareInfo();
            if (param.has("url")) {
                shareInfo.setUrl(param.get("url").toString());
            }
            if (param.has("title")) {
                shareInfo.setTitle(param.get("title").toString());
            }
            if (param.has("content")) {
                shareInfo.setContent(param.get("content").toString());
            }
            if (param.has("image")) {
                shareInfo.setImage(param.get("image").toString());
            }
            if (param.has("userName")) {
                shareInfo.setUserName(param.get("userName").toString());
            }
            if (param.has("spPath")) {
                shareInfo.setSpPath(param.get("spPath").toString());
            }
            if (param.has("miniProgramType")) {
                shareInfo.setMiniProgramType(param.getInt("miniProgramType"));
            }
            Log.d(TAG, "share =" + shareInfo.toString());
            UMShareContext shareContext = new UMShareContext(activity);
            shareContext.sharedSp(shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getImage(), shareInfo.getSpPath(), shareInfo.getUserName(), shareInfo.getMiniProgramType());
            registerCallbackReceiver(callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }


    /**
     * 打开微信小程序
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void openWXMiniProgram(ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-openWXMiniProgram");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行

        Log.d(TAG, "openWXMiniProgram");
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            String userName = "";
            String spPath = "";
            int miniProgramType = 0;
            if (param.has("userName")) {
                userName = param.get("userName").toString();
            }
            if (param.has("path")) {
                spPath = param.get("path").toString();
            }
            if (param.has("miniProgramType")) {
                miniProgramType = param.getInt("miniProgramType");
            }
            IWXAPI api = WXAPIFactory.createWXAPI(activity, ConfigConstant.getInstance().mWxAppId);
            //调取小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = spPath;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            callback.invoke(null, "打开微信小程序成功");
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }

    /**
     * 分享文字
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void shareText(ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-shareText");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行

        int type = 14;
        try {
            JSONObject param = ReactCommon.convertReadableToJsonObject(object);
            String text = "";
            String platform = "";
            if (param.has("text")) {
                text = param.get("text").toString();
            }
            if (param.has("platform")) {
                platform = param.get("platform").toString();
            }
            if (StrUtils.isNull(text) || StrUtils.isNull(platform)) {
                throw new Exception("参数有误");
            }


            UMShareContext shareContext = new UMShareContext(activity);
            // Chooses the int passed to shareText. "WEIXIN_CIRCLE" gives 2 and "QQ" gives 4, while
            // "WEIXIN" and any other platform keep the initial 14.
            if ("WEIXIN_CIRCLE".equals(platform)) {//分享到朋友圈
                type = 2;
            } else if ("WEIXIN".equals(platform)) {//分享到微信好友
                type = 14;
            } else if ("QQ".equals(platform)) {//分享到qq好友
                type = 4;
            }
            shareContext.shareText(text, type);
            registerCallbackReceiver(callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }


    /**
     * 截屏
     */
    @ReactMethod
    public void screenShot(final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-screenShot");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行
        Log.d(TAG, "shareImage");
        try {

            GregorianCalendar ca = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // The timestamp has second resolution, so two shots taken in the same second get the
            // same name.
            final String date = format.format(ca.getTime());

            Map<String, Object> data = mModuleHook.getData(4);
            String path = FileUtil.saveImageFile((String) data.get("0"), FileUtil.shotActivityNoStatusBar(activity), date);
            if (callback != null) {
                callback.invoke(null, path);
            }
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }


    /**
     * 分享图片（最好先截屏，后分享）
     *
     * @param object
     * @param callback
     */
    @ReactMethod
    public void shareImage(ReadableMap object, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-shareImage");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行
        String sharePath = "";
        if (object.hasKey("filePath")) {
            sharePath = object.getString("filePath");
        }

        boolean needNativeUI = true;
        if (object.hasKey("needNativeUI")) {
            needNativeUI = object.getBoolean("needNativeUI");
        }

        String platform = "";
        if (object.hasKey("platform")) {
            platform = object.getString("platform");
        }

        Log.d(TAG, "shareImage");
        try {
            UMShareContext shareContext = new UMShareContext(activity);
            if (needNativeUI) {
                shareContext.sharedImageWithPlatform("", sharePath);
            } else {
                shareContext.sharedImageNoDisplay("", sharePath, platform);
            }

            registerCallbackReceiver(callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }

    /**
     * 截屏并分享图片
     *
     * @param title
     * @param callback
     */
    @ReactMethod
    public void screenShotAndShare(String title, final Callback callback) {
        Log.i("BMExtraModule", "BMExtraModule-screenShotAndShare");
        Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行
        Log.d(TAG, "shareImage");
        try {
            UMShareContext shareContext = new UMShareContext(activity);
            shareContext.screenShotAndShare(title);
            registerCallbackReceiver(callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "error", "信息不对");
        }

    }

    /**
     * Picks photos or media and optionally uploads them. maxSize must be present and non-zero, and
     * mediaType defaults to 1. After the permissions are granted, the picker opens with request
     * code 1986. Local paths are returned directly, or uploaded first when needUploadImage
     * (default true) is set.
     */
    @ReactMethod
    public void photoAndUpload(final ReadableMap data, final Callback callback) {
        final Activity activity = ReactNativeHelper.getActivity(mReactApplicationContext);//通用运行

        if (data.hasKey("maxSize")) {
            final int finalMaxSize = data.getInt("maxSize");
            int mediaTypeTemp = 1;
            if (data.hasKey("mediaType")) {
                mediaTypeTemp = data.getInt("mediaType");
            }
            if (finalMaxSize == 0) {
                RNHelper.configCallbackError(callback, "error", "maxSize不能为空或0");
                return;
            }

            // Flag defaults: needUploadImage true, watermark false, needOSSUpload false. The
            // finals below let the permission and result callbacks capture these values.
            boolean needUploadImageTemp = true;
            if (data.hasKey("needUploadImage")) {
                needUploadImageTemp = data.getBoolean("needUploadImage");
            }

            boolean watermarkTemp = false;
            if (data.hasKey("watermark")) {
                watermarkTemp = data.getBoolean("watermark");
            }

            boolean needOSSUploadTemp = false;
            if (data.hasKey("needOSSUpload")) {
                needOSSUploadTemp = data.getBoolean("needOSSUpload");
            }

            final boolean finalNeedUploadImage = needUploadImageTemp;
            final boolean finalWatermark = watermarkTemp;
            final boolean finalNeedOSSUpload = needOSSUploadTemp;
            final int finalMediaType = mediaTypeTemp;

            // The activity is cast to FragmentActivity for the permission helper. The first
            // Runnable runs once camera and storage access are granted, and the second answers
            // "权限受限被拒绝".
            PermissionTool.checkPermission((FragmentActivity) activity, "即将申请的权限是相册拍摄需要的", "本功能需要读写存储卡和相机权限", new Runnable() {
                @Override
                public void run() {
                    // Installed before the picker opens so that its result finds the handler. The
                    // picker result is then read with PictureSelector and converted to path
                    // strings.
                    mCustomActivityResult = new CustomActivityResult() {
                        @Override
                        public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent intent) {
                            if (requestCode == 1986) {//图片
                                if (resultCode == Activity.RESULT_OK) {
                                    final List<String> resultPathList = MediaUtil.convertLocalMediaToPath(PictureSelector.obtainMultipleResult(intent));
                                    if (finalNeedUploadImage) {
                                        MessageManager.showProgressDialog("上传中...");
                                        // The callback's hashCode serves as the log key for this
                                        // upload. On success the temporary log is cleared, and on
                                        // error it is recorded.
                                        final int requestObjHashCode = callback.hashCode();
                                        LogRecord.getInstance().requestLogRecord(requestObjHashCode, "HTTP_UPLOAD");
                                        BizNetworkHelp.getInstance().uploadFile(resultPathList, finalWatermark,finalNeedOSSUpload, new IUploadFileCallback() {
                                            @Override
                                            public void success(final List<String> netPath) {
                                                MessageManager.closeProgressDialog();
                                                // The upload callbacks may run off the UI thread, so
                                                // both the success and error answers are posted to
                                                // the UI thread; the progress dialog is closed
                                                // first.
                                                UIUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RNHelper.configCallbackSuccess(callback, "imageList", netPath);
                                                    }
                                                });
                                                LogRecord.getInstance().clearTempLog(requestObjHashCode);
                                            }

                                            @Override
                                            public void error(final String error) {
                                                MessageManager.closeProgressDialog();
                                                UIUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RNHelper.configCallbackError(callback, "error", error);
                                                    }
                                                });
                                                LogRecord.getInstance().recordTempLog(requestObjHashCode);
                                            }
                                        });
                                    } else {
                                        // With upload disabled, the local paths are answered
                                        // immediately as "imageList".
                                        RNHelper.configCallbackSuccess(callback, "imageList", resultPathList);
                                    }
                                } else {
                                    RNHelper.configCallbackError(callback, "error", "用户取消操作或出现异常");
                                }
                            } else if (resultCode == Activity.RESULT_CANCELED || requestCode == PictureConfig.CHOOSE_REQUEST) {
                                // 用户取消了图片选择
                                RNHelper.configCallbackError(callback, "error", "用户取消操作");
                            }

                        }
                    };

                    // Opens the picker allowing up to maxSize items of the chosen media type,
                    // starting with an empty preselection and request code 1986.
                    PictureSelectorConfig.initMultiConfigWithRequestCode(activity, finalMaxSize, finalMediaType, new ArrayList<>(), 1986);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    RNHelper.configCallbackError(callback, "error", "权限受限被拒绝");
                }
            }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        } else {
            RNHelper.configCallbackError(callback, "error", "maxSize不能为空或0");
        }


    }

    @Override
    public String getName() {
        return "extra";
    }
}
