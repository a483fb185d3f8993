/*
 * Singleton that routes a push message to an H5 page, an RN micro app, a native page or the app's
 * launcher screen, and runs the version check. The check posts to the server on a background pool
 * and caches a returned version record in SharedPreferences. It then compares the cached record
 * with the installed version code on the main thread and calls hasNew or upToDate. The compare
 * reads the cache, not the response, so a failed request still uses the last saved record.
 * getMessageGotoRouteConfigList only reads a saved JSON array of page-type-to-route pairs.
 */
package com.bm001.arena.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.JiaZhenJiaConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.Dispatcher;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

import java.util.Arrays;
import java.util.List;

/**
 * App级的动作：按推送消息打开页面、检查新版本
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * 消息的页面类型对应的RN路由：RN(configPramToNative)保存的配置，没有时为null
     */
    public List<MessageGotoRouteConfig> getMessageGotoRouteConfigList() {
        String config = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.MESSAGE_GOTO_ROUTE_CONFIG_DATA, String.class, "");
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return TextUtils.isEmpty(config) ? null : Arrays.asList(GsonHelper.getInstance().fromJson(config, MessageGotoRouteConfig[].class));
    }

    /**
     * 按推送消息的类型打开页面：H5、微应用(RN)、原生页面，其他打开App
     */
    public void goToWhere(Context context, StickBanner stickBanner) {
        if (stickBanner == null) {
            return;
        }
        String forward = stickBanner.getForward();
        // A missing type is treated as APP, which ends in the last branch and just brings the app
        // forward.
        String type = stickBanner.getType() == null ? StickBanner.TYPE.APP : stickBanner.getType();
        // Each typed branch also needs a non-empty forward; a WEB message with an empty forward
        // falls through to launching the app.
        if (StickBanner.TYPE.WEB.equals(type) && !TextUtils.isEmpty(forward)) {
            ARouter.getInstance().build("/h5/webView")
                    .withBoolean("isRemoteUrl", true)
                    .withString("intentUri", forward)
                    .withString("intentName", stickBanner.getMsg())
                    .navigation(context);
        } else if (StickBanner.TYPE.MICRO_APP.equals(type) && !TextUtils.isEmpty(forward)) {
            RnApplication.getInstance().openRN(forward, "");
        } else if (StickBanner.TYPE.NATIVE.equals(type) && !TextUtils.isEmpty(forward)) {
            Dispatcher.getInstance().goToWhereNt(forward, context, null);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                // Starting an activity from a Context that is not an Activity needs NEW_TASK, and
                // this method accepts any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 检查新版本：向服务器查询最新版本并记录到本地(BM_APP_LASTVERSION)，记录的版本比当前版本新时提示更新并执行 hasNew，否则执行 upToDate
     */
    public void update(Activity activity, Runnable hasNew, Runnable upToDate) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData response = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/appversion/queryLatest");
                // Only a JSONObject payload is stored; a null response or any other data type
                // keeps the previously cached record.
                if (response != null && response.data instanceof JSONObject) {
                    CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.BM_APP_LASTVERSION, String.class, response.data.toString(), false);
                }
                // The callbacks and the dialog must run on the main thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        compareVersion(activity, hasNew, upToDate);
                    }
                });
            }
        });
    }

    private void compareVersion(Activity activity, Runnable hasNew, Runnable upToDate) {
        VersionNewItem item = null;
        String version = CacheApplication.getInstance().readSpCache("BM_APP_LASTVERSION", String.class, "");
        if (!TextUtils.isEmpty(version)) {
            item = GsonHelper.getInstance().fromJson(version, VersionNewItem.class);
        }
        final LastestVersion lastest = item == null ? null : item.getLastestVersion();
        // Up to date when nothing is cached or the cached versionCode is not greater than the
        // installed one: cached 120 with installed 120 goes to upToDate, while cached 121 shows
        // the dialog.
        if (lastest == null || lastest.getVersionCode() <= AppUtils.getVersionCode(activity)) {
            if (upToDate != null) {
                upToDate.run();
            }
            return;
        }
        if (hasNew != null) {
            hasNew.run();
        }
        MessageManager.showDialog(0, "发现新版本 " + lastest.getVersionName(), lastest.getDescription(), new MyRunnable() {
            @Override
            public void run() {
                // The download link is handed to whatever app handles ACTION_VIEW for it; nothing
                // happens when it is empty.
                if (!TextUtils.isEmpty(lastest.getDownloadUrl())) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lastest.getDownloadUrl())));
                }
            }
        }, "更新", !item.isNeedforceUpdate(), null, "取消");
    }

    public void updateEhome(Activity activity, Runnable hasNew, Runnable upToDate) {
        update(activity, hasNew, upToDate);
    }

    /**
     * 测试包更新
     */
    public void updateDebugAPK(Activity activity, boolean showLatestHint) {
        // With showLatestHint false no message appears and nothing runs when there is no newer
        // version.
        update(activity, null, showLatestHint ? new Runnable() {
            @Override
            public void run() {
                MessageManager.showMessage("当前已经是最新版本");
            }
        } : null);
    }
}
