/*
 * Hosts one React Native screen on top of a preloaded React instance. onCreate fills the routing
 * fields (key, name, icon, iconColor, pageBgColor, param), first by ARouter injection and then,
 * for any still-empty field, from plain Intent extras. The delegate built in
 * createReactActivityDelegate shows a loading layout and waits on CheckPreLoadRnFinishTask before
 * loading the root view into fl_root; the same fields feed its launch options. When the module is
 * opened for the first time, a second waiting task emits an "openPage" event carrying key and
 * param. notificationNativeRenderFinish later hides the loading view.
 */
package com.bm001.arena.rn.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.manager.view.FloatDragView;
import com.bm001.arena.rn.preload.CheckPreLoadRnFinishTask;
import com.bm001.arena.rn.preload.PreLoadReactActivity;
import com.bm001.arena.rn.preload.PreLoadReactActivityDelegate;
import com.bm001.arena.rn.preload.PreLoadReactDelegate;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.CrashException;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.view.ReactViewBackgroundDrawable;
import com.facebook.react.views.view.ReactViewGroup;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ALL")
public class RNRunContainerActivity extends PreLoadReactActivity {

    /**
     * Route key. It is sent as routerKey in the launch options and as "name" in the openPage
     * event.
     */
    public String key;

    /**
     * Extra route parameters. They are merged into the launch options and converted entry by entry
     * into the openPage event map.
     */
    public Map<String, Object> param;

    public String name;

    public String icon;

    public String iconColor;

    /**
     * A value of 0 is treated as unset: onCreate reads the Intent fallback and paints the window
     * only when the value is nonzero.
     */
    public int pageBgColor = 0;

    /**
     * Fallback extra names, read in onCreate only for fields that injection left empty.
     */
    public static final String INTENT_URI = "intentUri";
    public static final String INTENT_MAPS = "intentMaps";
    public static final String INTENT_NAME = "intentName";
    public static final String INTENT_APP_ICON = "intentIcon";

    public static final String INTENT_APP_ICON_COLOR = "intentIconColor";


    public static final String INTENT_PAGE_BG_COLOR = "pageBgColor";

    @Override
    protected String getMainComponentName() {
        return ConfigConstant.getInstance().mRNModuleName;
    }

    public RNRunContainerActivity() {

    }

    /**
     * Holds the delegate last returned by createReactActivityDelegate.
     */
    PreLoadReactActivityDelegate reactActivityDelegate;

    @Override
    protected PreLoadReactActivityDelegate createReactActivityDelegate() {
        LogRecord.getInstance().record("ReactNative运行容器页面--获得--PreLoadReactActivityDelegate");
        PreLoadReactActivityDelegate preLoadReactActivityDelegate = new PreLoadReactActivityDelegate(this, getMainComponentName()) {

            // Left empty. The app is loaded instead by the runnable scheduled in the delegate's
            // onCreate below, through a freshly created PreLoadReactDelegate.
            @Override
            protected void loadApp(String appKey) {
            }

            @Override
            protected Bundle getLaunchOptions() {
                LogRecord.getInstance().record("ReactNative运行容器页面--配置启动参数--开始");
                // Starts from the application-wide launch options. routerKey and routerName are
                // added only when key is non-empty, so name is never sent on its own.
                Bundle bundle = RnApplication.getInstance().getLaunchOptions();
                if (!TextUtils.isEmpty(key)) {
                    bundle.putString("routerKey", key);
                    bundle.putString("routerName", name);
                }
                if (param != null && param.size() != 0) {
                    // Merged after the router entries, so a param entry named routerKey or
                    // routerName would replace them.
                    bundle.putAll(BundleUtil.getBundleByMap((HashMap) param));
                }

                // The subclass hook runs last, so it can add to or overwrite anything put in
                // above.
                configCustomParam(bundle);

                LogRecord.getInstance().record("ReactNative运行容器页面--配置启动参数--" + bundle.toString());

                return bundle;
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                LogRecord.getInstance().record("ReactNative运行容器页面--开始--创建页面");
                // The loading layout is set before initView so that fl_root and fl_root_loading
                // can be found before any React view exists.
                RNRunContainerActivity.this.setContentView(RNRunContainerActivity.this.getContentViewLayout());
                RNRunContainerActivity.this.initView();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        LogRecord.getInstance().record("ReactNative运行容器页面--检查预加载是否完成任务--成功");
                        // Runs once the preload check task fires. A loading failure opens the
                        // error page with a callback that finishes this activity, and returns
                        // before mReactRootView is touched.
                        PreLoadReactDelegate preLoadReactDelegate = createReactDelegate();
                        try {
                            preLoadReactDelegate.loadApp(getMainComponentName());
                        } catch (Throwable throwable) {
                            LogRecord.getInstance().record("ReactNative运行容器页面--检查预加载是否完成任务--加载RootView出现错误--" + throwable.getMessage());
                            RnApplication.getInstance().openPageError(throwable, new Runnable() {
                                @Override
                                public void run() {
                                    RNRunContainerActivity.this.finish();
                                }
                            });
                            return;
                        }
                        mReactRootView = preLoadReactDelegate.getReactRootView();
                        // The layout listener is registered before the view is added, so it also
                        // sees the first layout pass.
                        optimizeRnRedraw();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mReactRootView.setLayoutParams(layoutParams);
                        // The root view fills fl_root. The loading view stays visible until
                        // notificationNativeRenderFinish hides it.
                        mFlRootView.addView(mReactRootView);
                        mReactRootView.requestLayout();
                    }
                };
                LogRecord.getInstance().record("ReactNative运行容器页面--检查预加载是否完成任务--启动");
                CheckPreLoadRnFinishTask.start(runnable, false);
            }
        };

        reactActivityDelegate = preLoadReactActivityDelegate;
        return preLoadReactActivityDelegate;
    }

    /**
     * The listener stays registered across layout passes until queryChild reports that it cleared
     * a background. An exception is printed and the listener stays for the next pass.
     */
    private void optimizeRnRedraw() {
        //布局完成后清除RN空视图的背景，清除成功后移除监听
        mReactRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (queryChild(mReactRootView)) {
                        mReactRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Walks down the view tree and clears the first childless ReactViewGroup whose background is a
     * ReactViewBackgroundDrawable. A ReactViewGroup with children, or any other ViewGroup, is
     * descended into, and its result is returned at once, so later siblings are not checked. A
     * childless ReactViewGroup with another background, or a plain view, is skipped. Example: for
     * children [TextView, ReactViewGroup[empty ReactViewGroup with a
     * ReactViewBackgroundDrawable]], the TextView is skipped, the second child is entered, and its
     * empty child is made transparent and returns true.
     */
    private boolean queryChild(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ReactViewGroup) {
                ReactViewGroup childAt2 = (ReactViewGroup) childAt;
                int childCount2 = childAt2.getChildCount();
                boolean isNext = false;
                if (childCount2 == 0) {
                    //如果子布局为0，只检查自身的背景是不是ReactViewBackgroundDrawable
                    Drawable background = childAt2.getBackground();
                    if (background != null) {
                        if (background instanceof ReactViewBackgroundDrawable) {
                            childAt2.setBackgroundColor(Color.TRANSPARENT);
                            return true;
                        }
                    }
                } else {
                    isNext = true;
                }
                if (isNext) {
                    return queryChild((ViewGroup) childAt);
                }
            } else if (childAt instanceof ViewGroup) {
                return queryChild((ViewGroup) childAt);
            }
        }
        return false;
    }

    private FrameLayout mFlRootView;
    private ReactRootView mReactRootView;

    /**
     * Loading overlay, hidden by notificationNativeRenderFinish.
     */
    protected View mFlRootViewLoading;

    /**
     * 初始化视图
     */
    protected void initView() {
        // The layout must contain a FrameLayout with id fl_root, because the React root view is
        // added to it and onDestroy clears it.
        mFlRootView = (FrameLayout) findViewById(R.id.fl_root);
        mFlRootViewLoading = findViewById(R.id.fl_root_loading);
    }

    /**
     * Subclasses may return another layout, but it needs the same two ids for initView.
     */
    protected int getContentViewLayout() {
        return R.layout.rn_loading;
    }

    /**
     * 通知RN渲染完成
     */
    public void notificationNativeRenderFinish() {
        // The hide is posted to the UI thread so the method can be called from a thread that is
        // not the main one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFlRootViewLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogRecord.getInstance().record("ReactNative运行容器页面--onCreate");
        //注入参数
        try {
            // Injection runs first, so the Intent fallbacks below only fill what it left empty. An
            // injection exception is printed and the fallbacks still apply.
            ARouter.getInstance().inject(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = getIntent();
        if (null != intent) {
            // Each field falls back independently, so a mix of injected and plain extras works.
            if (TextUtils.isEmpty(key)) {
                key = intent.getStringExtra(INTENT_URI);
            }

            if (TextUtils.isEmpty(icon)) {
                icon = intent.getStringExtra(INTENT_APP_ICON);
            }

            if (TextUtils.isEmpty(iconColor)) {
                iconColor = intent.getStringExtra(INTENT_APP_ICON_COLOR);
            }

            if (TextUtils.isEmpty(name)) {
                name = intent.getStringExtra(INTENT_NAME);
            }

            if (pageBgColor == 0) {
                pageBgColor = intent.getIntExtra(INTENT_PAGE_BG_COLOR, 0);
            }

            // Fallback for param: the INTENT_MAPS extra is parsed as JSON into a HashMap. A parse
            // failure is printed and leaves param unchanged.
            if (param == null || param.size() == 0) {
                String stringArgs = intent.getStringExtra(INTENT_MAPS);
                if (!TextUtils.isEmpty(stringArgs)) {
                    try {
                        param = JSON.parseObject(stringArgs, HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Painted on the decor view only for a nonzero color. Any failure here is ignored.
        if (pageBgColor != 0) {
            try {
                getWindow().getDecorView().setBackground(new ColorDrawable(pageBgColor));
            } catch (Exception e) {
            }
        }
        super.onCreate(savedInstanceState);

        // White status bar with dark icons.
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true); // 白底黑字

        // Debug builds only get a draggable floating button that opens the React Native developer
        // options dialog.
        if (RnApplication.DEBUG) {
            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
            FloatDragView.addFloatDragView(new int[]{200, 100}, this, frameLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReactInstanceManager().getDevSupportManager().showDevOptionsDialog();
                }
            });
        }

        //首次打开时通知RN打开对应页面
        Runnable runnable = new Runnable() {
            public void run() {
                if (ReactNativePreLoader.isFirstOpen(ConfigConstant.getInstance().mRNModuleName)) {
                    ReactInstanceManager reactInstanceManager = null;
                    try {
                        reactInstanceManager = getReactInstanceManager();
                    } catch (Throwable e) {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("打开页面出现错误请重试");
                        Activity activity = ArenaBaseActivity.getForegroundActivity();
                        if (activity instanceof RNRunContainerActivity) {
                            activity.finish();
                        }
                        RnApplication.getInstance().resetPreLoadRn();
                        CrashReport.postCatchedException(new CrashException("ReactNative运行容器页面--首次打开检查--重置微应用路由--失败", e));
                        return;
                    }
                    if (reactInstanceManager != null) {
                        WritableMap reactParams = Arguments.createMap();
                        // key is always sent as "name". A param entry with the same name, written
                        // later in the loop, replaces it.
                        reactParams.putString("name", key);

                        if (param != null && param.size() != 0) {
                            Set<String> set = param.keySet();
                            Iterator<String> iterator = set.iterator();
                            while (iterator.hasNext()) {
                                String next = iterator.next();
                                Object object = param.get(next);
                                // The branches are tested in order. JSONObject and JSONArray are
                                // matched before the generic Map and Number cases. Long goes as a
                                // string so large values are not rounded by JavaScript's double
                                // numbers; for example, 9007199254740993 arrives as that exact
                                // text.
                                if (object instanceof String) {
                                    reactParams.putString(next, (String) object);
                                } else if (object instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) object;
                                    reactParams.putMap(next, ReactCommon.convertJSONObectToWritableMap(jsonObject));
                                } else if (object instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) object;
                                    reactParams.putArray(next, ReactCommon.convertJSONArrayToWritableAarray(jsonArray));
                                } else if (object instanceof Long) {
                                    reactParams.putString(next, String.valueOf(object));
                                } else if (object instanceof Boolean) {
                                    reactParams.putBoolean(next, (Boolean) object);
                                } else if (object instanceof Integer) {
                                    reactParams.putInt(next, (Integer) object);
                                } else if (object == null) {
                                    reactParams.putNull(next);
                                } else if (object instanceof Map) {
                                    reactParams.putMap(next, ReactCommon.convertJSONObectToWritableMap(new JSONObject((Map<String, Object>) object)));
                                } else if (object instanceof Number) {
                                    // Other numbers (BigDecimal from fastjson) go as doubles.
                                    reactParams.putDouble(next, ((Number) object).doubleValue());
                                } else {
                                    reactParams.putString(next, String.valueOf(object));
                                }
                            }
                        }

                        try {
                            // Any failure while emitting, including a missing current React
                            // context, is swallowed and the event is lost.
                            reactInstanceManager.getCurrentReactContext()
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("openPage", reactParams);
                        } catch (Exception e) {

                        }
                    } else {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("请重新打开");
                        Activity activity = ArenaBaseActivity.getForegroundActivity();
                        if (activity instanceof RNRunContainerActivity) {
                            activity.finish();
                        }
                    }
                }
            }
        };
        LogRecord.getInstance().record("ReactNative运行容器页面--首次打开检查--重置微应用路由");
        CheckPreLoadRnFinishTask.start(runnable, false, false);
    }

    /**
     * Sends openPage for another route through the running instance. A null params is replaced by
     * a new map. needResetRoot is set to false, and name is set to key, overwriting any name
     * already in the caller's map. Emit failures are ignored.
     */
    public void openRNPage(String key, WritableMap params) {
        if (params == null) {
            params = Arguments.createMap();
        }
        params.putBoolean("needResetRoot", false);
        params.putString("name", key);

        try {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("openPage", params);
        } catch (Exception e) {
        }
    }

    /**
     * Hook for subclasses that does nothing by default. getLaunchOptions calls it last with the
     * bundle it is about to return.
     */
    protected void configCustomParam(Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on initView having run in the delegate's onCreate, since mFlRootView is only
        // set there.
        RnApplication.getInstance().checkResetReactNativeHostTask();
        mFlRootView.removeAllViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to every non-null fragment in the support fragment
        // manager.
        List<Fragment> lists = getSupportFragmentManager().getFragments();
        if (lists == null) return;
        for (Fragment fragment : lists) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
