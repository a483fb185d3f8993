/*
 * Builds the mine page. It holds a pull-to-refresh list with the header, one row per workbench app
 * group and extra custom rows, plus settings items, a logout button and a draggable floating
 * server button. Loading starts when the lazy framework calls lazy: the header is added, then the
 * app list is loaded from the database cache and then from the network. A network result replaces
 * mAppList, is written back to the cache and rebinds the rows on the main thread; a pull-down runs
 * the same refresh together with a header reload. Plain view clicks go through onClick and
 * setting-row clicks through click, both dispatched by view id.
 */
package com.bm001.ehome.fragment.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.ServerDialog;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.page.lazy.ILazyItem;
import com.bm001.arena.app.page.lazy.LazyConfig;
import com.bm001.arena.app.page.lazy.LazyStage;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.PublicSettingItem;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeApp;
import com.bm001.ehome.bean.HomeAppData;
import com.bm001.ehome.bean.HomeAppItem;
import com.bm001.ehome.bean.MePageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <我的holder><br>
 */
@Deprecated
public class MineHolder extends BaseHolder<MePageInfo> implements View.OnClickListener, PublicSettingItem.OnLSettingItemClick, ILazyItem {


    /**
     * 悬浮窗被拖动
     */
    private boolean isclick = false;

    /**
     * Last raw screen coordinates seen by the drag listener. They are reset on every move, so each
     * move applies only the change since the previous event.
     */
    private int lastX;
    private int lastY;
    /**
     * startTime and endTime hold System.currentTimeMillis values; their difference decides on
     * ACTION_UP whether the gesture counts as a drag.
     */
    private double startTime;
    private long endTime;
    private RelativeLayout mLlRoot;
    private IconFontTextView mMessageIcon;
    private SpringView mSvRoot;
    private LinearLayout mLlViewRoot;
    /**
     * Row holders in the order their views were added to mLlViewRoot: first one per HomeApp in the
     * first drawn list, then the custom rows.
     */
    private List<MineAppLineItemHolder> mMineAppHolderList;
    private MineHeadHolder mMineHeadHolder;
    private TextView mStvLogoutBtn;
    /**
     * Same key is used for reading the cached app list in loadMineData and for overwriting it in
     * refreshMineData.
     */
    public static final String CACHE_KEY_MINEPAGE = "minePage";//工作台缓存

    /**
     * Assigned on pool threads in loadMineData and refreshMineData, and read on the main thread in
     * showAppList.
     */
    private List<HomeApp> mAppList;//工作台列表

    @Override
    protected void initViewConfig() {
        // The environment-switch and test-update buttons are hidden but still routed to onClick.
        Button btn = (Button) findViewById(R.id.btn_env_switch);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(this);

        Button updateBtn = (Button) findViewById(R.id.btn_update_apk);
        updateBtn.setVisibility(View.GONE);
        updateBtn.setOnClickListener(this);

        final View btnServer = findViewById(R.id.rl_server_btn);
        btnServer.setOnClickListener(this);

        // The screen height bounds the floating button's top margin while dragging; the width
        // call's result is not used.
        final int maxHeight = UIUtils.getScreenHeight();
        UIUtils.getScreenWidth();

        btnServer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {//event.getAction()记录按钮点击的状态，用一个int值表示
                    case MotionEvent.ACTION_DOWN: {//是点击时的状态
                        lastX = (int) event.getRawX();//记录X坐标
                        lastY = (int) event.getRawY();//记录Y坐标
                        startTime = System.currentTimeMillis();//记录开始时的时间
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        int rawX = (int) event.getRawX();
                        int disX = rawX - lastX;
                        int rawY = (int) event.getRawY();
                        final int disY = rawY - lastY;
                        // The new top is the current top plus the vertical finger delta; the
                        // horizontal delta disX does not move the button.
                        int top = btnServer.getTop() + disY;
                        if (top <= 0) {//最小高度
                            top = 0;
                        }

                        // Clamps top to 0 .. screenHeight - 11 * getDip10(); e.g. with a height of
                        // 2000 and getDip10() returning 30, top is capped at 2000 - 330 = 1670.
                        if (top >= maxHeight - UIUtils.getDip10() * 11) {//最大高度
                            top = maxHeight - UIUtils.getDip10() * 11;
                        }
                        Log.i("serverBtn", top + "--" + maxHeight + "--" + UIUtils.getDip10() * 11);
                        // Fresh params sized 9 by 3.8 times getDip10() replace the old ones on
                        // each move, so only this size and topMargin position the button.
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(UIUtils.getDip10() * 9, (int) (UIUtils.getDip10() * 3.8));
                        l.topMargin = top;
                        btnServer.setMinimumWidth(UIUtils.getDip10() * 9);
                        btnServer.setMinimumHeight((int) (UIUtils.getDip10() * 3.8));
                        btnServer.setLayoutParams(l);
                        btnServer.postInvalidate();
                        //将当前的位置再次设置
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {//手指离开屏幕时的动作

                        endTime = System.currentTimeMillis();//记录结束时的时间
                        //当触屏时间小于100毫秒时为串口的单击事件
                        if ((endTime - startTime) > 100) {
                            isclick = true;
                        } else {
                            isclick = false;
                        }
                    }
                    break;
                }
                // isclick is returned for every action, so DOWN and MOVE return the value left by
                // the previous gesture.
                return isclick;
            }
        });


        mLlRoot = (RelativeLayout) $(R.id.ll_root);
        View btn_logout = $(R.id.stv_logout_btn);
        btn_logout.setOnClickListener(this);

        // 应用版本
        PublicSettingItem mCheckAppUpdateItem = (PublicSettingItem) $(R.id.psi_check_app_update);
        // The update row's right text shows the installed app's version name.
        mCheckAppUpdateItem.setRightText(AppUtils.getVersionName(UIUtils.getContext()));
        mCheckAppUpdateItem.setOnLSettingItemClick(this);

        // 更换手机号
        PublicSettingItem mChangePhoeItem = (PublicSettingItem) $(R.id.psi_change_phone);
        mChangePhoeItem.setOnLSettingItemClick(this);

        //修改密码
        PublicSettingItem mModifyPswItem = (PublicSettingItem) $(R.id.psi_update_pwd);
        mModifyPswItem.setOnLSettingItemClick(this);

        //黑名单
        PublicSettingItem mModifyBlackItem = (PublicSettingItem) $(R.id.psi_black_list);
        mModifyBlackItem.setOnLSettingItemClick(this);

        //隐私政策
        PublicSettingItem privacyItem = (PublicSettingItem) $(R.id.psi_privacy);
        privacyItem.setOnLSettingItemClick(this);

        //重新拉取微应用、测试页面
        ((PublicSettingItem) $(R.id.psi_refresh_app_data)).setOnLSettingItemClick(this);
        ((PublicSettingItem) $(R.id.psi_test)).setOnLSettingItemClick(this);

        //指定公司且可上架应用市场时：隐藏检查更新按钮，展示隐私政策
        if ("G00001".equals(ConfigConstant.getInstance().mCompanyId)) {
            if (ConfigConstant.getInstance().mNeedUploadAppStore) {
                updateBtn.setVisibility(View.GONE);
                privacyItem.setVisibility(View.VISIBLE);

            }
        }


        mSvRoot = (SpringView) $(R.id.sv_root);
        mLlViewRoot = (LinearLayout) $(R.id.ll_container);

        mStvLogoutBtn = (TextView) $(R.id.stv_logout_btn);
        // The logout button is shown only when user info exists; otherwise its visibility stays as
        // the layout defines it.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            mStvLogoutBtn.setVisibility(View.VISIBLE);
        }

        // Pull-down is enabled with an overlapping header; each pull reloads the header and the
        // app list, and the indicator is stopped at the end of refreshMineData.
        mSvRoot.setEnable(true);
        mSvRoot.setHeader(new DefaultHeader(UIUtils.getContext()));
        mSvRoot.setType(SpringView.Type.OVERLAP);
        mSvRoot.setGive(SpringView.Give.TOP);
        mSvRoot.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //刷新我的Head信息
                showHead();
                // 刷新工作台最新数据
                refreshMineData();
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    /**
     * 加载工作台数据
     */
    private void loadMineData() {
        // Reads the cache on the short pool. With a cached list, the rows are drawn first and the
        // network refresh starts from the main thread afterwards, so cached rows show before fresh
        // ones. With no cache, only the network path runs.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                mAppList = CacheApplication.getInstance().loadDBCache(CACHE_KEY_MINEPAGE, HomeApp.class);
                if (mAppList != null) {//优先加载缓存
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showAppList();

                            refreshMineData();
                        }
                    });
                } else {
                    refreshMineData();
                }
            }
        });
    }

    /**
     * 刷新最新数据
     */
    private void refreshMineData() {
        // The request body asks for appType 3 under pid 2, with sortInfos ordering by sortNum
        // ascending.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                //加载网络最新数据
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appType", 3);
                jsonObject.put("pid", 2);
                JSONArray jsonArray = new JSONArray();
                JSONObject sortInfo = new JSONObject();
                sortInfo.put("field", "sortNum");
                sortInfo.put("sort", "asc");
                jsonArray.add(sortInfo);
                jsonObject.put("sortInfos", jsonArray);

                SimpleResponseData<HomeAppData> http = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/powergroup/queryTree", jsonObject, HomeAppData.class);
                // On success, mAppList and the cache are both replaced. On a null response or null
                // data, the previous list and cache stay as they were.
                if (http != null && http.data != null) {
                    mAppList = http.data.treeContainer;
                    CacheApplication.getInstance().refreshDBCache(CACHE_KEY_MINEPAGE, mAppList);

                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showAppList();
                        }
                    });
                }
                // Posted whether or not the request returned data, so a pull-down indicator is
                // stopped in both cases.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mSvRoot.onFinishFreshAndLoad(true);
                    }
                });
            }
        });
    }


    /**
     * 展示我的head信息
     */
    private void showHead() {
        // The header holder is created and added to mLlViewRoot only on the first call; later
        // calls only reload its data.
        if (mMineHeadHolder == null) {
            mMineHeadHolder = new MineHeadHolder();
            mLlViewRoot.addView(mMineHeadHolder.getRootView());
        }
        if (mMineHeadHolder != null) {
            mMineHeadHolder.loadData();
        }
    }

    /**
     * 展示工作台数据
     */
    private void showAppList() {
        // Nothing is drawn until a cached or fetched list is present.
        if (mAppList == null) {
            return;
        }
        // The first call builds all rows. Later calls only rebind existing holders by index and
        // never add or remove rows, so the row count stays as first drawn.
        if (mMineAppHolderList == null) {
            mMineAppHolderList = new ArrayList<>(mAppList.size());
            for (HomeApp mHomeApp : mAppList) {
                MineAppLineItemHolder mineAppLineItemHolder = new MineAppLineItemHolder();
                mMineAppHolderList.add(mineAppLineItemHolder);
                mLlViewRoot.addView(mineAppLineItemHolder.getRootView());
                mineAppLineItemHolder.setData(mHomeApp.tree);
            }

            // Custom rows come from the cached minePageCustomModule string, read with an
            // empty-string default.
            String mineAppCache = CacheApplication.getInstance().readSpCache("minePageCustomModule", String.class, "");
            //如果没有拉到数据就添加默认
            if (TextUtils.isEmpty(mineAppCache)) {
                // With nothing cached, one built-in row is used, parsed by fastjson into
                // HomeAppItem the same way as a cached value.
                mineAppCache = "[{icon:'0xe66d',color:'#5AA9FA',name:'余额管理',path:'rn://ExtractingMoneyAccount',}]";
            }

            if (!TextUtils.isEmpty(mineAppCache)) {
                List<HomeAppItem> parsedata = null;
                // A parse exception is swallowed and leaves parsedata null; the method then
                // returns with only the group rows added.
                try {
                    parsedata = JSON.parseArray(mineAppCache, HomeAppItem.class);
                } catch (Exception e) {
                }
                if (parsedata == null || parsedata.size() == 0) {
                    return;
                } else {
                    for (HomeAppItem homeAppItem : parsedata) {
                        MineAppLineItemHolder mineAppLineItemHolder = new MineAppLineItemHolder();
                        mMineAppHolderList.add(mineAppLineItemHolder);
                        mLlViewRoot.addView(mineAppLineItemHolder.getRootView());
                        mineAppLineItemHolder.setData(homeAppItem);
                    }
                }
            }

        } else {
            // Index i maps to the i-th holder. That is a group row while i is below the first
            // list's size, and a custom row beyond it, since custom rows follow the groups in
            // mMineAppHolderList.
            for (int i = 0; i < mAppList.size(); i++) {
                HomeApp mHomeApp = mAppList.get(i);
                if (mMineAppHolderList.size() > i) {
                    mMineAppHolderList.get(i).setData(mHomeApp.tree);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles plain view clicks; PublicSettingItem rows arrive through click instead.
        switch (view.getId()) {
            case R.id.stv_logout_btn://退出登录
                // Logout runs only from the dialog's confirm callback; cancel does nothing
                // further.
                MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        BasisAppApplication.getInstance().logout();
                    }
                }, "退出", true, null, "取消");

                break;
            case R.id.rl_server_btn:
                new ServerDialog().showServerDialog();
                break;
            case R.id.btn_env_switch://环境切换
                ARouter.getInstance().build("/basisapp/debugEnvSwitch").navigation();
                break;
            case R.id.btn_update_apk://更新测试包
                AppManager.getInstance().updateDebugAPK(ArenaBaseActivity.getForegroundActivity(), true);
                break;
        }
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate() {
        // The progress dialog is closed in both callbacks given to updateEhome; the second one
        // also shows an up-to-date toast.
        MessageManager.showProgressDialog("检查中...");
        AppManager.getInstance().updateEhome(ArenaBaseActivity.getForegroundActivity(), new Runnable() {
            @Override
            public void run() {
                MessageManager.closeProgressDialog();
            }
        }, new Runnable() {
            @Override
            public void run() {
                MessageManager.closeProgressDialog();
                UIUtils.showToastShort("当前版本已经是最新");
            }
        });
    }

    @Override
    public void refreshView() {

    }

    /**
     * 刷新页面数据
     */
    public void refreshPage() {
        // Reloads only the header, and only once lazy has created it; app rows are refreshed by a
        // pull-down or the lazy load.
        if (mMineHeadHolder != null) {
            mMineHeadHolder.loadData();
        }
    }

    @Override
    public void click(View view, boolean checked) {
        switch (view.getId()) {
            case R.id.psi_change_phone://更换手机

                // Marks the mine page through HomeFragment before the phone editor opens, so
                // MineFragment.onResume can reload the header afterwards.
                HomeFragment.needPageOnResumeRefresh(HomePage.mine);
                RNActivity.openRNPage("ModifyPhone", "更换手机", "0xe66d", "#5AA9FA", null, null);
                break;
            case R.id.psi_check_app_update://检查更新
                checkAppUpdate();
                break;
            case R.id.psi_update_pwd://修改密码
                RNActivity.openRNPage("ModifyPassword", "修改密码", "0xe66d", "#5AA9FA", null, null);
                break;
            case R.id.psi_privacy://隐私政策
                ARouter.getInstance().build("/basisapp/normalWebView").withString("title", "隐私政策").withString("url", ConfigConstant.getInstance().mPrivacyPolicy).navigation();
                break;
            case R.id.psi_refresh_app_data://重新拉取微应用
                // The progress dialog stays up until resetBundleFile calls back. The follow-up
                // dialog's confirm then ends the process with System.exit(0).
                MessageManager.showProgressDialog("更新微应用中...");
                RnApplication.getInstance().resetBundleFile(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开！", new MyRunnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        });
                    }
                });
                break;
            case R.id.psi_test://测试页面
                RNActivity.openRNPage("TestDebug", "测试页面", "0xe66d", "#5AA9FA", null, null);
                break;
            case R.id.psi_black_list://黑名单
                RNActivity.openRNPage("blacklist", "黑名单", "0xe66d", "#5AA9FA", null, null);
                break;
        }

    }

    @Override
    public LazyConfig isNeedLazy() {
        // Asks the lazy framework for the PAGE_RESUME stage, at which lazy is invoked.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    /**
     * showHead adds the header view synchronously, while loadMineData adds rows later from
     * main-thread posts, so the header precedes the app rows in mLlViewRoot.
     */
    @Override
    public void lazy() {
        // 展示我的head信息
        showHead();
        //加载工作台数据
        loadMineData();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mine;
    }
}
