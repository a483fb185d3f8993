package com.bm001.arena.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.page.Dispatcher;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * App级的动作：按推送消息打开页面、检查新版本
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    /**
     * 消息的页面类型对应的RN路由
     */
    private final List<MessageGotoRouteConfig> mMessageGotoRouteConfigList = new ArrayList<>();

    public static AppManager getInstance() {
        return sInstance;
    }

    public List<MessageGotoRouteConfig> getMessageGotoRouteConfigList() {
        return mMessageGotoRouteConfigList;
    }

    /**
     * 按推送消息的类型打开页面：H5、微应用(RN)、原生页面，其他打开App
     */
    public void goToWhere(Context context, StickBanner stickBanner) {
        if (stickBanner == null) {
            return;
        }
        String forward = stickBanner.getForward();
        String type = stickBanner.getType() == null ? StickBanner.TYPE.APP : stickBanner.getType();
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
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 检查新版本：本地记录的最新版本(BM_APP_LASTVERSION)比当前版本新时提示更新并执行 hasNew，否则执行 upToDate
     */
    public void update(Activity activity, Runnable hasNew, Runnable upToDate) {
        VersionNewItem item = null;
        String version = CacheApplication.getInstance().readSpCache("BM_APP_LASTVERSION", String.class, "");
        if (!TextUtils.isEmpty(version)) {
            item = GsonHelper.getInstance().fromJson(version, VersionNewItem.class);
        }
        final LastestVersion lastest = item == null ? null : item.getLastestVersion();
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
        update(activity, null, showLatestHint ? new Runnable() {
            @Override
            public void run() {
                MessageManager.showMessage("当前已经是最新版本");
            }
        } : null);
    }
}
