/*
 * Builds the workspace page in two stages. initViewConfig sets up the common-service grid, the
 * invite entry and pull-to-refresh. lazy(), run when the page first resumes, adds the advert,
 * statistics, quick-entry and hint blocks, shows the cached app list and fires the permission,
 * invite and launch-popup requests. The app list arrives from the database cache on the short pool
 * and from the network on the long pool. Both hand it to the main thread, where showAppList puts
 * the first group into the grid and each other group into its own WorkspaceAppHolder.
 */
package com.bm001.ehome.fragment.workspace;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.NetUrlConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.lazy.ILazyItem;
import com.bm001.arena.app.page.lazy.LazyConfig;
import com.bm001.arena.app.page.lazy.LazyStage;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AdvertisingData;
import com.bm001.ehome.bean.EmployeeInfo;
import com.bm001.ehome.bean.HomeApp;
import com.bm001.ehome.bean.HomeAppData;
import com.bm001.ehome.fragment.workspace.adv.AdvertisingHolder;
import com.bm001.ehome.fragment.workspace.adv.AppLaunchAdvertisingPopup;
import com.bm001.ehome.fragment.workspace.invite.InviteActiveListPopup;
import com.bm001.ehome.fragment.workspace.invite.InviteActivePopup;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveData;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveInProgressData;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台：广告、常用服务、统计、待办/合同/通知、应用分组、备案号，以及邀请有礼的入口
 */
@SuppressWarnings("unchecked")
public class WorkspaceHolder extends BaseHolder<Object> implements ILazyItem {

    /**
     * The same key is read by loadWorkspaceCache and written by refreshWorkspaceData.
     */
    public static final String CACHE_KEY_WORKSPACE = "workspacePage";//工作台缓存

    /**
     * 工作台上最近打开的应用路由
     */
    public static String mOpenRN;

    private SpringView mSvRoot;
    private AdvertisingHolder mAdvertisingHolder;
    private WorkspaceStatisticsHolder mStatisticsHolder;
    private WorkspaceQuickEntryHolder mQuickEntryHolder;
    private LinearLayout mLlGroupContainer;
    private RecyclerViewAdapter mHeadAppAdapter;
    //常用服务（在initViewConfig里创建：它在构造里、字段初始化之前运行）
    private List<HomeApp> mHeadAppList;
    /**
     * This stays null until the cache or the network fills it. loadWorkspaceCache uses that null
     * to tell that the network has not answered yet.
     */
    private List<HomeApp> mAppList;//工作台列表
    private View mInviteEnterView;
    /**
     * This is null when no activity is in progress. It is set only through
     * showInviteActiveEnterIcon and handed to the popup when the entry is tapped.
     */
    private InviteActiveInProgressData mInviteActiveInProgressData;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace;
    }

    @Override
    protected void initViewConfig() {
        mLlGroupContainer = $(R.id.ll_group_container);

        RecyclerView rvHeadApp = $(R.id.rv_head_app_list);
        // Shows four apps per row.
        rvHeadApp.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4));
        // The grid does not scroll on its own, so it moves with the surrounding pull-to-refresh
        // container.
        rvHeadApp.setNestedScrollingEnabled(false);
        mHeadAppList = new ArrayList<>(8);
        // showAppList clears and refills mHeadAppList in place and then calls
        // notifyDataSetChanged, so this field must keep pointing to the list passed here.
        mHeadAppAdapter = new RecyclerViewAdapter((ArrayList) mHeadAppList, false, null, Color.TRANSPARENT, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Every row is a WorkspaceHeadAppItemHolder. getCustomItemViewHolder returns null,
                // so no other item type is built.
                BaseViewHolder<HomeApp> baseViewHolder = new WorkspaceHeadAppItemHolder(parent);
                baseViewHolder.setListViewHolder(null);
                return baseViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder) {
                return null;
            }
        };
        rvHeadApp.setAdapter(mHeadAppAdapter);

        mInviteEnterView = $(R.id.tv_invite_enter);
        mInviteEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is attached to whatever activity is in the foreground at tap time. It
                // receives the in-progress data stored at that moment.
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                new XPopup.Builder(activity).asCustom(new InviteActivePopup(activity, mInviteActiveInProgressData)).show();
            }
        });

        mSvRoot = $(R.id.sv_root);
        mSvRoot.setHeader(new DefaultHeader(UIUtils.getContext()));
        mSvRoot.setType(SpringView.Type.OVERLAP);
        mSvRoot.setGive(SpringView.Give.TOP);
        // A pull from the top reloads the advert and then the page; load-more does nothing.
        mSvRoot.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refreshAdv();
                refreshPage();
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Defers lazy() until the page resumes instead of building every block when the holder is
        // created.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    /**
     * 第一次展示时创建各个模块并加载缓存，最新数据由随后的refreshPage加载
     */
    @Override
    public void lazy() {
        mAdvertisingHolder = new AdvertisingHolder();
        // The advert block is kept GONE until the callback passed in refreshAdv runs.
        mAdvertisingHolder.getRootView().setVisibility(View.GONE);
        ((FrameLayout) $(R.id.fl_adv_container)).addView(mAdvertisingHolder.getRootView());
        // refreshAdv dereferences mAdvertisingHolder, so it can only run from this point on.
        refreshAdv();

        mStatisticsHolder = new WorkspaceStatisticsHolder();
        ((FrameLayout) $(R.id.fl_statistics_container)).addView(mStatisticsHolder.getRootView());
        mQuickEntryHolder = new WorkspaceQuickEntryHolder();
        ((FrameLayout) $(R.id.fl_quick_entry_container)).addView(mQuickEntryHolder.getRootView());
        ((FrameLayout) $(R.id.fl_hint_container)).addView(new WorkspaceHintHolder().getRootView());

        // The order is: cached list, manager permission, invite entry, then the launch advert or
        // prize popup. The three requests run independently and may finish in any order.
        loadWorkspaceCache();
        queryAccountBalancePermission();
        queryInviteActive();
        showLaunchAdvOrPrize();
    }

    /**
     * 刷新页面数据
     */
    public void refreshPage() {
        // mStatisticsHolder is only created in lazy(), so a refresh before the first lazy() does
        // nothing.
        if (mStatisticsHolder == null) {
            return;
        }
        mStatisticsHolder.refreshData();
        mQuickEntryHolder.refreshView();
        refreshWorkspaceData();
    }

    private void refreshAdv() {
        // The callback makes the advert block visible.
        mAdvertisingHolder.refreshData(AdvertisingHolder.LOCATION_WORKSPACE, new Runnable() {
            @Override
            public void run() {
                mAdvertisingHolder.getRootView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 先展示缓存的工作台应用
     */
    private void loadWorkspaceCache() {
        // The database read runs on the short pool; only the UI update goes to the main thread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                List<HomeApp> appList = CacheApplication.getInstance().loadDBCache(CACHE_KEY_WORKSPACE, HomeApp.class);
                if (appList != null) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // 网络数据先到时不用缓存覆盖
                            if (mAppList == null) {
                                mAppList = appList;
                                showAppList();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载工作台应用，第一组为常用服务，其余为应用分组
     */
    private void refreshWorkspaceData() {
        // The body built below is
        // {"appType":3,"pid":1,"sortInfos":[{"field":"sortNum","sort":"asc"}]}, which asks for the
        // group tree ordered by sortNum ascending.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appType", 3);
                jsonObject.put("pid", 1);
                JSONArray jsonArray = new JSONArray();
                JSONObject sortInfo = new JSONObject();
                sortInfo.put("field", "sortNum");
                sortInfo.put("sort", "asc");
                jsonArray.add(sortInfo);
                jsonObject.put("sortInfos", jsonArray);

                SimpleResponseData<HomeAppData> http = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/powergroup/queryTree", jsonObject, HomeAppData.class);
                // Only a response that carries a tree replaces the cache. A failed or empty reply
                // leaves the last good list cached.
                if (http != null && http.data != null && http.data.treeContainer != null) {
                    CacheApplication.getInstance().refreshDBCache(CACHE_KEY_WORKSPACE, http.data.treeContainer);
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh indicator is stopped whether or not the request succeeded.
                        mSvRoot.onFinishFreshAndLoad(true);
                        if (http != null && http.data != null && http.data.treeContainer != null) {
                            // Setting mAppList here also keeps a cache load that finishes later
                            // from overwriting the fresh list.
                            mAppList = http.data.treeContainer;
                            showAppList();
                        }
                    }
                });
            }
        });
    }

    private void showAppList() {
        // Both containers are emptied first because showAppList can run once for the cache and
        // again for the network. Without this step the grid items and groups would appear twice.
        mHeadAppList.clear();
        mLlGroupContainer.removeAllViews();
        for (int i = 0; i < mAppList.size(); i++) {
            HomeApp group = mAppList.get(i);
            // Group 0 only feeds the grid and gets no holder of its own. With three groups, the
            // grid shows the children of the first and two WorkspaceAppHolders are added for the
            // rest.
            if (i == 0) {
                if (group.children != null) {
                    mHeadAppList.addAll(group.children);
                }
                continue;
            }
            // A group without children is still shown, and setData receives an empty list for it.
            if (group.children == null) {
                group.children = new ArrayList<>(0);
            }
            WorkspaceAppHolder appHolder = new WorkspaceAppHolder(mLlGroupContainer);
            mLlGroupContainer.addView(appHolder.getRootView());
            appHolder.setData(group);
        }
        mHeadAppAdapter.notifyDataSetChanged();
    }

    /**
     * 店长才能看到账户余额入口
     */
    private void queryAccountBalancePermission() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the long pool. Only managerFlag 1 enables the balance entry, and a
                // failed query leaves the statistics block unchanged.
                SimpleResponseData<EmployeeInfo> http = BizNetworkHelp.getInstance()
                        .postHttp(BasisConfigConstant.SERVER_URL + "/b/employee/query", EmployeeInfo.class);
                if (http != null && http.data != null) {
                    mStatisticsHolder.setAccountBalancePermission(http.data.managerFlag == 1);
                }
            }
        });
    }

    /**
     * 进行中的邀请有礼活动展示入口
     */
    private void queryInviteActive() {
        BizNetworkHelp.getInstance().postAsyncHttp(NetUrlConstant.URL.HOME_GET_INVITE_ACTIVE_IN_PROGRESS, InviteActiveInProgressData.class, new BizNetworkHelp.HttpCallBack<InviteActiveInProgressData>() {
            @Override
            public void onSuccess(SimpleResponseData<InviteActiveInProgressData> value) {
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only state 2 shows the entry; any other state or a missing body hides
                        // it. A failed request changes nothing.
                        showInviteActiveEnterIcon(value != null && value.data != null && value.data.state == 2 ? value.data : null);
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 启动广告弹窗；没有广告时，有邀请奖励则弹出奖励列表
     */
    private void showLaunchAdvOrPrize() {
        Map<String, Object> params = new HashMap<>(1);
        // Asks for adverts at the app-launch position.
        params.put("position", AdvertisingHolder.LOCATION_APP_LAUNCH);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/toolad/queryPageList", params, AdvertisingData.class, new BizNetworkHelp.HttpCallBack<AdvertisingData>() {
            @Override
            public void onSuccess(SimpleResponseData<AdvertisingData> value) {
                // When the list holds several adverts, only the first is shown. No advert, or a
                // failed request, falls through to the invite prize request, so this chain opens
                // at most one of the two popups.
                if (value != null && value.dataList != null && value.dataList.size() != 0) {
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ArenaBaseActivity.getForegroundActivity();
                            new XPopup.Builder(activity).asCustom(new AppLaunchAdvertisingPopup(activity, value.dataList.get(0))).show();
                        }
                    });
                } else {
                    showInvitePrize();
                }
            }

            @Override
            public void onFailure() {
                showInvitePrize();
            }
        });
    }

    private void showInvitePrize() {
        BizNetworkHelp.getInstance().postAsyncHttp(NetUrlConstant.URL.HOME_GET_INVITE_ACTIVE_AWARD, InviteActiveData.class, new BizNetworkHelp.HttpCallBack<InviteActiveData>() {
            @Override
            public void onSuccess(SimpleResponseData<InviteActiveData> value) {
                // No prize in the reply, or a failed request, opens nothing.
                if (value == null || value.data == null || value.data.prizeList == null || value.data.prizeList.size() == 0) {
                    return;
                }
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ArenaBaseActivity.getForegroundActivity();
                        new XPopup.Builder(activity).asCustom(new InviteActiveListPopup(activity, value.data, WorkspaceHolder.this)).show();
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 有进行中的邀请活动时展示入口，点击打开活动弹窗
     */
    public void showInviteActiveEnterIcon(InviteActiveInProgressData inviteActiveInProgressData) {
        mInviteActiveInProgressData = inviteActiveInProgressData;
        // A null argument both clears the stored data and hides the entry.
        mInviteEnterView.setVisibility(inviteActiveInProgressData != null ? View.VISIBLE : View.GONE);
    }

    /**
     * There is nothing to redraw here; data reloads go through refreshPage.
     */
    @Override
    public void refreshView() {

    }
}
