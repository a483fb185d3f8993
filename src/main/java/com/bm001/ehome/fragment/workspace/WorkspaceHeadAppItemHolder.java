package com.bm001.ehome.fragment.workspace;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.ServerDialog;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeApp;
import com.bm001.ehome.bean.HomeAppItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作台中常用服务
 */
public class WorkspaceHeadAppItemHolder extends RecyclerBaseViewHolder<HomeApp> {

    /**
     * Root of the tile; it, not the icon, carries the click listener.
     */
    protected LinearLayout mLlAppItemRoot;
    //应用图标
    protected IconFontTextView mAppIcon;
    protected TextView mTvAppName;

    public WorkspaceHeadAppItemHolder(ViewGroup mDataSource) {
        super(mDataSource);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_head_app_item;
    }

    @Override
    protected void initViewConfig() {
        mLlAppItemRoot = findViewById(R.id.ll_app_item_root);
        mAppIcon = findViewById(R.id.app_icon);
        mTvAppName = findViewById(R.id.tv_app_name);
    }

    @Override
    protected void showView() {
        HomeAppItem homeAppItem = data.tree;
        // replace strips every "0x" occurrence before setTextImg2 gets the code; an empty icon
        // skips setTextImg2, leaving whatever glyph the view already shows.
        if (!TextUtils.isEmpty(homeAppItem.icon)) {
            mAppIcon.setTextImg2(homeAppItem.icon.replace("0x", ""));
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. An empty
        // color is not applied; instead "#3271F6" is written back into the bean, where the
        // subclass switch and the later openRNPage call read it.
        if (!TextUtils.isEmpty(homeAppItem.color)) {
            mAppIcon.setTextColor(Color.parseColor(homeAppItem.color));
        } else {
            homeAppItem.color = "#3271F6";
        }
        mTvAppName.setText(homeAppItem.name);
        // The listener captures this bind's homeAppItem, so each rebind installs a fresh listener
        // for the new item.
        mLlAppItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // path is read at tap time and must be non-null, since startsWith on null throws
                // NullPointerException.
                String path = homeAppItem.path;
                if (path.startsWith("rn://ExclusiveServer")){
                    new ServerDialog().showServerDialog();
                    UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "ExclusiveServer");
                    return;
                }
                // test_na paths never reach openRNPage, and ones handlerTestAction does not
                // recognise do nothing.
                if (path.startsWith("test_na://")){
                    handlerTestAction(path);
                    return;
                }
                // 微官网
                if ("rn://microsite".equals(path)){
                    ARouter.getInstance().build("/app/Microsite").navigation();
                    UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "microsite");
                    return;
                }

                // 其他跳转
                String action = path;
                // 帮助与反馈rn页面为h5页面，因此需特殊处理
                if ("rn://helpCenter".equals(path)){
                    action = "h5://helpCenter";
                }
                // Set after the helpCenter rewrite and before opening, so the static holds the
                // action actually opened.
                WorkspaceHolder.mOpenRN = action;
                // One entry; a null initialroute is still put, because HashMap accepts null
                // values.
                Map<String, Object> props = new HashMap<>(1);
                props.put("initialroute", homeAppItem.initialroute);
                // Passes the tapped mAppIcon view along with the item's name, icon and color, the
                // color holding the default if it was empty at bind time.
                RNActivity.openRNPage(action, homeAppItem.name, homeAppItem.icon, homeAppItem.color , props, mAppIcon);
            }
        });
    }

    /**
     * Dispatches debug and maintenance paths by exact match; a path with no matching case leaves
     * the switch with no effect.
     */
    private void handlerTestAction(String path) {
        switch (path){
            case "test_na://checkUpdate":
                // This progress dialog is closed in both callbacks below, whichever one the update
                // call runs.
                MessageManager.showProgressDialog("检查中...");
                // The app configuration picks update or updateEhome; both get the same two
                // callbacks, and the second one also shows a toast saying the version is already
                // the latest.
                if (ConfigConstant.getInstance().isBm001JZJApp()) {
                    AppManager.getInstance().update(
                            ArenaBaseActivity.getForegroundActivity(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            }
                    );
                }else {
                    AppManager.getInstance().updateEhome(
                            ArenaBaseActivity.getForegroundActivity(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            }
                    );
                }
                break;
            case "test_na://ReturnLogin":
                // The logout runnable is passed next to the exit label, and null is passed next to
                // the cancel label.
                MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        BasisAppApplication.getInstance().logout();
                    }
                }, "退出", true, null, "取消");
                break;
            case "test_na://updateApk":
                AppManager.getInstance().updateDebugAPK(ArenaBaseActivity.getForegroundActivity(), true);
                break;
            case "test_na://hotUpdate":
                MessageManager.showProgressDialog("更新微应用中...");
                // When the bundle reset calls back, the progress dialog closes and a second dialog
                // asks the user to reopen; its action, System.exit(0), ends the whole process.
                RnApplication.getInstance().resetBundleFile(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        MessageManager.showDialog(0,"提示", "更新微应用成功，请重新打开！", new MyRunnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        });
                    }
                });
                break;
            case "test_na://switchEnv":
                // Opens the environment-switch screen through its ARouter route.
                ARouter.getInstance().build("/basisapp/debugEnvSwitch").navigation();
                break;
        }

    }

    /**
     * 当前holder不需要数据刷新
     **/
    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
