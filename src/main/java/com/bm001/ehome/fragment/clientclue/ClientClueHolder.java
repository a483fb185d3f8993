/*
 * Runs the four-tab client clue home page, where each tab is a list filtered by a state id and has
 * a grid of quick condition chips above it, with a bar beside them for filtering and sorting. The
 * lazy stage calls initList, which builds the shared query condition and one list page per tab.
 * Pool threads then fetch the count for each tab and the count behind each chip, and the chip
 * counts are cached by page index. Picking a chip merges that chip's params into the current
 * list's condition only. Filter results and sort choices instead rewrite the shared condition and
 * refresh every list. Two flags record whether a refresh came from a chip click, so that the
 * statistics are not reloaded for it.
 */
package com.bm001.ehome.fragment.clientclue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.page.fragment.home.HomePageHolder;
import com.bm001.arena.app.page.fragment.home.HomePageListHolder;
import com.bm001.arena.app.page.fragment.home.HomePagerAdapter;
import com.bm001.arena.app.page.fragment.home.PageNavData;
import com.bm001.arena.app.page.lazy.LazyConfig;
import com.bm001.arena.app.page.lazy.LazyStage;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.IRefreshGroupOtherList;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueGroupFilterInfo;
import com.bm001.ehome.bean.ClientClueGroupInfo;
import com.bm001.ehome.fragment.clientclue.bean.ClienSearchConditonItem;
import com.bm001.ehome.fragment.workspace.adv.AdvertisingHolder;
import com.ccj.poptabview.PopTabView;
import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.bean.FilterGroup;
import com.ccj.poptabview.bean.FilterTabBean;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.ccj.poptabview.loader.PopEntityLoaderImp;
import com.ccj.poptabview.loader.ResultLoaderImp;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields such as mQueryCondition, mListPages, mCurrentPosition, mLastCurrentPosition and
 * mTempQueryCondition are not declared here, so they come from HomePageHolder or above it.
 */
public class ClientClueHolder extends HomePageHolder implements View.OnClickListener, OnPopTabSetListener {

    private PopTabView mPopTabView;           // 筛选根布局
    /**
     * 每个页面最后选中的筛选条件
     */
    public Map<Integer, ClienSearchConditonItem> mLastClienSearchConditonItem;
    /**
     * Chip statistics keyed by page index 0 to 3. queryFollowStatistics fills it on a pool thread
     * and showFollowStatisticsInfo reads it. A missing key is what makes refreshStatisticsInfo go
     * to the network.
     */
    private Map<Integer, ClientClueGroupFilterInfo> mPageFollowStatisticsCache = new HashMap<>(4);
    /**
     * One adapter shared by all four tabs; switchPage and refrshPageStatisticsInfo swap in the
     * chip list of the current page.
     */
    private RecyclerViewAdapter mSearchContionAdapter;
    /**
     * Chip lists keyed by page index. The order of items in each list must match the index switch
     * in showFollowStatisticsInfo, or counts land on the wrong chips.
     */
    private Map<Integer, List<ClienSearchConditonItem>> mClienSearchConditonItems;
    private boolean mClickSelectCondtionItemFlag;
    /**
     * Set by a chip click; refrshPageStatisticsInfo clears it and skips one full statistics
     * reload.
     */
    private boolean mSelectCondtionItemFlag;
    /**
     * Armed by a chip click; checkPageStatistics clears it, so the size comparison happens at most
     * once per click.
     */
    private boolean mSelectCondtionItemCheckFlag;
    public ClientClueHolder(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llAdvContainer = $(R.id.ll_adv_container);
        AdvertisingHolder advertisingHolder = new AdvertisingHolder();
        llAdvContainer.addView(advertisingHolder.getRootView());
        // The callback runs after the banner data for the clue location is loaded, and only then
        // is the app bar resized to fit it.
        advertisingHolder.refreshData(AdvertisingHolder.LOCATION_CLUE, new Runnable() {
            @Override
            public void run() {
                // Keeps the banner at an 88:355 height to width ratio plus 2.4 dip10 units. With a
                // width of 1080 and a dip10 of 30, this gives about 267 + 72 = 339 pixels.
                int advHeight = (int) (UIUtils.getScreenWidth() * 88 / 355 + UIUtils.getDip10() * 2.4);
                AppBarLayout abl = $(R.id.abl_container);
                ViewGroup.LayoutParams lp = abl.getLayoutParams();
                // The app bar adds 15.8 dip10 units below the banner for the bars under it. With
                // the numbers above, that is 339 + 474 = 813 pixels.
                lp.height = (int) (advHeight + UIUtils.getDip10() * 15.8d);
                abl.setLayoutParams(lp);
            }
        });

        // Four tabs; initList sets the same value again before it builds the pages.
        mPageSize = 4;
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        mPopTabView = findViewById(R.id.expandpop);
        int screenHeight = UIUtils.getScreenHeight();
        // The pop-down menu may use the whole screen height minus 94dp.
        int height = screenHeight - UIUtils.dip2px(94);
        mPopTabView.setMenuHeight(height);
        // Only the chips and the filter bar are built here. The lists and the ViewPager wait for
        // lazy().
        initSearchConditonItem();
        configQueryFilterParam();
    }

    /**
     * Builds four chip lists, one per tab. Each list starts with an all-customers item, which is
     * also stored as that tab's last-selected chip. The shared adapter is bound to page 0's list
     * first.
     */
    private void initSearchConditonItem() {
        RecyclerView mSearchContionRc = findViewById(R.id.rv_condition_item_list);
        // A four-column grid. The override gives each item full cell width and content height.
        mSearchContionRc.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // 待跟进，跟进中，已签约，无效池
        mClienSearchConditonItems = new HashMap<>(4);
        // Keys 0 to 3 are the tab indices used in initList and switchPage.
        mClienSearchConditonItems.put(0, new ArrayList<>(8));
        mClienSearchConditonItems.put(1, new ArrayList<>(8));
        mClienSearchConditonItems.put(2, new ArrayList<>(8));
        mClienSearchConditonItems.put(3, new ArrayList<>(8));
        // Must exist before the config methods below, because each one stores its default item in
        // it.
        mLastClienSearchConditonItem = new HashMap<>();

        // Tabs 0 and 1 get the same chip set, but each has its own item objects and its own
        // default chip.
        configWaitFollowSearchConditonData(mClienSearchConditonItems.get(0),0);
        configWaitFollowSearchConditonData(mClienSearchConditonItems.get(1),1);
        configSignedSearchConditonData(mClienSearchConditonItems.get(2),2);
        configInvalidSearchConditonData(mClienSearchConditonItems.get(3),3);

        // Starts on page 0's chips. Each item holder gets a reference to this holder, and
        // selectCondtionItem is public for chip selection.
        mSearchContionAdapter = new RecyclerViewAdapter(mClienSearchConditonItems.get(0), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder<ClienSearchConditonItem> viewHolder = new ClientClueSearchConditonItemHolder(parent,ClientClueHolder.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup rootView, BaseViewHolder adapter) {
                return null;
            }
        };
        mSearchContionRc.setHasFixedSize(true);
        mSearchContionRc.setAdapter(mSearchContionAdapter);
        mSearchContionAdapter.notifyDataSetChanged();
    }

    /**
     * Five chips for tab 3: all, followed in the last 5 days, added this month, added this week,
     * added last month. Case 3 of showFollowStatisticsInfo relies on this order. Every time value
     * is a millisecond timestamp from Date.getTime(), computed once when the chips are built.
     */
    private void configInvalidSearchConditonData(List<ClienSearchConditonItem> searchConditonItems, int currentPage) {
        ClienSearchConditonItem totalData = new ClienSearchConditonItem("全部客户", true);
        mLastClienSearchConditonItem.put(currentPage,totalData);
        searchConditonItems.add(totalData);
        // 近5天跟进
        JSONObject data = new JSONObject();
        Date date = new Date();
        // Five days back, and the 0,0,0 arguments set the clock to midnight. On the 10th,
        // minFollowTime becomes the 5th at 00:00:00.
        date = DateUtil.addDay(date, -5);
        date = DateUtil.setTime(date,-1,-1,0,0,0);
        data.put("minFollowTime",date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("近5天跟进过",data));
        // 本月录入
        JSONObject data2 = new JSONObject();
        date = new Date();
        // A day argument of 1 with a midnight time gives the start of the current month.
        date = DateUtil.setTime(date,-1,1,0,0,0);
        data2.put("minAddTime",date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("本月录入",data2));
        // 本周录入
        JSONObject data3 = new JSONObject();
        date = new Date();
        date = DateUtil.getThisWeekMonday(date);
        date = DateUtil.setTime(date,-1,-1,0,0,0);
        data3.put("minAddTime",date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("本周录入",data3));
        // 上月录入
        JSONObject data4 = new JSONObject();
        date = new Date();
        // On the 15th, this goes to the 15th of the previous month. The next line moves it to the
        // 1st at 00:00:00, and maxAddTime is that month's last day at 23:59:59.
        date = DateUtil.addMonth(date, -1);
        date = DateUtil.setTime(date,-1,1,0,0,0);
        data4.put("minAddTime",date.getTime());
        Date lastDayOfMonth = DateUtil.getLastDayOfMonth(date);
        data4.put("maxAddTime", DateUtil.setTime(lastDayOfMonth,-1,DateUtil.getDay(lastDayOfMonth),23,59,59).getTime());
        searchConditonItems.add(new ClienSearchConditonItem("上月录入",data4));
    }

    /**
     * Seven chips for tab 2: all, serviceState 1 to 5, and contact today. Case 2 of
     * showFollowStatisticsInfo relies on this order.
     */
    private void configSignedSearchConditonData(List<ClienSearchConditonItem> searchConditonItems, int currentPage) {
        // 已签约
        ClienSearchConditonItem totalData = new ClienSearchConditonItem("全部客户", true);
        mLastClienSearchConditonItem.put(currentPage,totalData);
        searchConditonItems.add(totalData);

        JSONObject data;
        Date date;
        // 服务中
        data = new JSONObject();
        date = new Date();
        data.put("serviceState",1);
        searchConditonItems.add(new ClienSearchConditonItem("服务中",data));
        // 将要服务
        data = new JSONObject();
        data.put("serviceState",2);
        searchConditonItems.add(new ClienSearchConditonItem("将要服务",data));
        // 快到期
        data = new JSONObject();
        data.put("serviceState",3);
        searchConditonItems.add(new ClienSearchConditonItem("快到期",data));
        // 服务结束
        data = new JSONObject();
        data.put("serviceState",4);
        searchConditonItems.add(new ClienSearchConditonItem("服务结束",data));

        data = new JSONObject();
        data.put("serviceState",5);
        searchConditonItems.add(new ClienSearchConditonItem("未登记合同",data));

        // 今日联系
        data = new JSONObject();
        date = new Date();
        date = DateUtil.setTime(date, -1, -1, 0, 0, 0);
        // Only a lower bound is set here, so any next-follow time from today's midnight onward
        // matches. The tab 0 and 1 version also sets an end of day.
        data.put("minNextFollowTime", date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("今日联系", data));
    }

    /**
     * Eight chips shared by tabs 0 and 1. Cases 0 to 7 of showFollowStatisticsInfo rely on this
     * order.
     */
    private void configWaitFollowSearchConditonData(List<ClienSearchConditonItem> searchConditonItems, int currentPage) {
        // 待跟进
        ClienSearchConditonItem totalData = new ClienSearchConditonItem("全部客户", true);
        mLastClienSearchConditonItem.put(currentPage,totalData);
        searchConditonItems.add(totalData);
        // 3天未跟进
        JSONObject data = new JSONObject();
        Date date = new Date();
        Date date2 = DateUtil.addDay(date, -3);
        Date date3 = DateUtil.setTime(date2,-1,-1,0,0,0);
        // An upper bound, so a clue matches when its last follow time is before midnight three
        // days ago.
        data.put("maxFollowTime",date3.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("超3天未跟进",data));
        // 近三天分配
        JSONObject data2 = new JSONObject();
        date = new Date();
        date2 = DateUtil.addDay(date, -3);
        date3 = DateUtil.setTime(date2,-1,-1,0,0,0);
        // A lower bound, so a clue matches when it was assigned on or after midnight three days
        // ago.
        data2.put("minAssignTime", date3.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("近3天分配",data2));
        // 今日联系
        JSONObject data3 = new JSONObject();
        date = new Date();
        date3 = DateUtil.setTime(date,-1,-1,0,0,0);
        data3.put("minNextFollowTime", date3.getTime());
        // Today's window runs from 00:00:00 to 23:59:59 of the same day.
        data3.put("maxNextFollowTime", DateUtil.setTime(date3,-1,-1,23,59,59).getTime());
        searchConditonItems.add(new ClienSearchConditonItem("今日联系",data3));
        // 本月录入
        JSONObject data4 = new JSONObject();
        date = new Date();
        date = DateUtil.setTime(date,-1,1,0,0,0);
        data4.put("minAddTime",date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("本月录入",data4));
        // 上月录入
        JSONObject data5 = new JSONObject();
        date = new Date();
        date = DateUtil.addMonth(date, -1);
        date = DateUtil.setTime(date,-1,1,0,0,0);
        data5.put("minAddTime",date.getTime());
        Date lastDayOfMonth = DateUtil.getLastDayOfMonth(date);
        data5.put("maxAddTime", DateUtil.setTime(lastDayOfMonth,-1,DateUtil.getDay(lastDayOfMonth),23,59,59).getTime());
        searchConditonItems.add(new ClienSearchConditonItem("上月录入",data5));
        // 本周录入
        JSONObject data6 = new JSONObject();
        date = new Date();
        date = DateUtil.getThisWeekMonday(date);
        date = DateUtil.setTime(date,-1,-1,0,0,0);
        data6.put("minAddTime", date.getTime());
        searchConditonItems.add(new ClienSearchConditonItem("本周录入",data6));
        // 上周录入
        JSONObject data7 = new JSONObject();
        date = new Date();
        // Last week's Monday at midnight is the start. Adding 6 days with 23:59:59 ends the window
        // at the close of Sunday.
        date = DateUtil.geLastWeekMonday(date);
        date = DateUtil.setTime(date,-1,-1,0,0,0);
        data7.put("minAddTime", date.getTime());
        data7.put("maxAddTime", DateUtil.setTime(DateUtil.addDay(date, 6),-1,-1,23,59,59).getTime());
        searchConditonItems.add(new ClienSearchConditonItem("上周录入",data7));
    }

    /**
     * 列表基本参数
     */
    private void initList() {
        // Runs from lazy(). It fills the shared condition with a page size of 10 and an optTime
        // descending sort, which is sort option 0 in onPopTabSet.
        mPageSize = 4;
        // 调用接口的基本参数
        mQueryCondition = new JSONObject();
        mQueryCondition.put("pageSize", 10);
        // 排序信息
        JSONArray jsonArray = new JSONArray();
        JSONObject data = new JSONObject();
        data.put("field", "optTime");
        data.put("sort", "desc");
        jsonArray.add(data);
        mQueryCondition.put("sortInfos", jsonArray);

        // 导航控件初始化
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mStlNav = findViewById(R.id.tl_nav);
        // 子页面初始化
        mPageNavDataList = new ArrayList<>(mPageSize);
        // The second number is the server state id each tab queries with, and the ids are not
        // consecutive.
        mPageNavDataList.add(new PageNavData("待跟进线索", 1, 0));
        mPageNavDataList.add(new PageNavData("跟进中潜客", 3, 0));
        mPageNavDataList.add(new PageNavData("已签约客户", 5, 0));
        mPageNavDataList.add(new PageNavData("失效公共池", 9, 0));

        // A limit equal to the tab count keeps all four list pages alive while the user swipes.
        mVpPageContainer.setOffscreenPageLimit(mPageSize);
        mListPages = new ArrayList<>(mPageSize);
        JSONObject listPageQueryCondition;
        for (int i = 0; i < mPageSize; i++) {
            // Each list page gets the shared condition and puts its tab's state id into its own
            // condition.
            ClientClueListHolder listPage = new ClientClueListHolder(i, this, mQueryCondition);
            listPageQueryCondition = listPage.getOneselfQueryCondition();
            listPageQueryCondition.put("state", mPageNavDataList.get(i).id);
            mListPages.add(listPage);
            // The anonymous listener needs a final copy of the loop index.
            final int finalI = i;
            listPage.setRefreshGroupOtherList(new IRefreshGroupOtherList() {
                @Override
                public void refreshGroupOtherList() {
                    refreshAllListPage(finalI);
                }
            });
        }
        // queryCondition 初始化完毕之后，就把state移除
        mQueryCondition.remove("state");
        mAdapter = new HomePagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
        showNavInfo();
        // 导航栏数据，筛选下拉数据
        queryNavDataInfo(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mPageNavDataList.size(); i++) {
                    PageNavData pageNavData = mPageNavDataList.get(i);
                    queryFollowStatistics(i, pageNavData.id,i==0);
                }
            }
        });
    }


    /**
     * 加载导航栏数据
     */
    @Override
    public void queryNavDataInfo(final Runnable callback) {
        // Posts a copy of the shared condition plus groupField=state to countStatistics on a pool
        // thread. The copy keeps groupField out of mQueryCondition. Results are applied on the
        // main thread. A null response or null data leaves the counts unchanged and skips the
        // callback.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject queryCondition = new JSONObject();
                queryCondition.putAll(mQueryCondition);
                queryCondition.put("groupField","state");
                String url = BasisConfigConstant.SERVER_URL + "/b/clue/countStatistics";
                SimpleResponseData<ClientClueGroupInfo> responseDataList = (SimpleResponseData<ClientClueGroupInfo>) BizNetworkHelp.getInstance()
                        .postHttp(url, queryCondition.toJSONString(), ClientClueGroupInfo.class);
                final ClientClueGroupInfo info;
                if (responseDataList != null && responseDataList.data != null) {
                    info = responseDataList.data;
                    if (info!=null){
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Maps fields to tabs by index: 0 uncontacted, 1 following, 2
                                // signed, 3 cancelled. This must follow the order of
                                // mPageNavDataList.
                                for (int i = 0; i < mPageNavDataList.size(); i++) {
                                    switch(i){
                                        case 0:
                                            mPageNavDataList.get(i).number = info.unContactNum;
                                            break;
                                        case 1:
                                            mPageNavDataList.get(i).number = info.followingNum;
                                            break;
                                        case 2:
                                            mPageNavDataList.get(i).number = info.signedNum;
                                            break;
                                        case 3:
                                            mPageNavDataList.get(i).number = info.cancelNum;
                                            break;
                                    }
                                }
                                showNavInfo();
                                if (callback!=null){
                                    callback.run();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 加载筛选条件中的统计数据
     */
    public void queryFollowStatistics(final int pageIndex,int pageFlag,boolean needShow) {
        // Same pattern as queryNavDataInfo, but the state is set to the tab's id. The cache write
        // happens on the pool thread, and the chips are redrawn on the main thread only when
        // needShow is true.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject queryCondition = new JSONObject();
                queryCondition.putAll(mQueryCondition);
                queryCondition.put("state", pageFlag);
                String url = BasisConfigConstant.SERVER_URL + "/b/clue/followStatistics";
                SimpleResponseData<ClientClueGroupFilterInfo> responseDataList = (SimpleResponseData<ClientClueGroupFilterInfo>) BizNetworkHelp.getInstance()
                        .postHttp(url, queryCondition.toJSONString(), ClientClueGroupFilterInfo.class);
                final ClientClueGroupFilterInfo info;
                if (responseDataList != null && responseDataList.data != null) {
                    info = responseDataList.data;
                    if (info!=null){
                        mPageFollowStatisticsCache.put(pageIndex,info);
                        if (needShow){
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showFollowStatisticsInfo(pageIndex);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void switchPage(int position,boolean refresh) {
        // Statistics are refreshed before the adapter is given the new page's chips, so a cached
        // page shows its counts right away.
        refreshStatisticsInfo(position, refresh);

        List<ClienSearchConditonItem> data = mClienSearchConditonItems.get(position);
        mSearchContionAdapter.updateData(data);
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueStatus");
    }

    /**
     * Leaving a tab drops the chip params that were picked on the old one. An uncached page is
     * fetched and shown whether refresh is true or false. A cached page is only redrawn, so a
     * caller that wants new numbers must first remove the cache entry, as checkPageStatistics and
     * refrshPageStatisticsInfo do.
     */
    private void refreshStatisticsInfo(int position, boolean refresh) {
        if (mLastCurrentPosition!=position){
            mTempQueryCondition.clear();
        }
        if (!mPageFollowStatisticsCache.containsKey(position)&&refresh){
            queryFollowStatistics(position, mPageNavDataList.get(position).id, true);
        }else if(!mPageFollowStatisticsCache.containsKey(position)){
            // 第一次查询
            queryFollowStatistics(position, mPageNavDataList.get(position).id, true);
        } else {
            // 加载缓存条件
            showFollowStatisticsInfo(position);
        }
    }

    // 这里有不足,应当与ClienSearchConditonItem之间存在对应的关系,而不是通过position盲目配置
    private void showFollowStatisticsInfo(int pageIndex) {
        List<ClienSearchConditonItem> clienSearchConditonItems = mClienSearchConditonItems.get(pageIndex);
        ClientClueGroupFilterInfo clientClueGroupFilterInfo = mPageFollowStatisticsCache.get(pageIndex);
        if (clientClueGroupFilterInfo==null){
            return;
        }
        for (int i = 0; i < clienSearchConditonItems.size(); i++) {
            switch(pageIndex) {
                case 0:
                case 1:
                    switch (i){
                        case 0:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.totalNum;
                            break;
                        case 1:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.unFollowNum;
                            break;
                        case 2:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.assignNum;
                            break;
                        case 3:
                            clienSearchConditonItems.get(i).size =  clientClueGroupFilterInfo.todayContractNum;
                            break;
                        case 4:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.currentMonthNum;
                            break;
                        case 5:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.preMonthNum;
                            break;
                        case 6:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.currentWeekNum;
                            break;
                        case 7:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.preWeekNum;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (i) {
                        case 0:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.totalNum;
                            break;
                        case 1:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.inServiceNum;
                            break;
                        case 2:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.willServiceNum;
                            break;
                        case 3:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.expireServiceNum;
                            break;
                        case 4:
                            clienSearchConditonItems.get(i).size =  clientClueGroupFilterInfo.endServiceNum;
                            break;
                        case 5:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.unregisteredServiceNum;
                            break;
                        case 6:
                            clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.todayContractNum;
                            break;
                        default:
                            break;
                    }
                    break;
                    case 3:
                        switch (i){
                            case 0:
                                clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.totalNum;
                                break;
                            case 1:
                                clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.followNum;
                                break;
                            case 2:
                                clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.currentMonthNum;
                                break;
                            case 3:
                                clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.currentWeekNum;
                                break;
                            case 4:
                                clienSearchConditonItems.get(i).size = clientClueGroupFilterInfo.preMonthNum;
                                break;
                        }
                        break;
                }
        }
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mSearchContionAdapter != null) {
                    mSearchContionAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue;
    }

    // 第一列筛选,第二列排序
    private void configQueryFilterParam() {
        mPopTabView.clear();
        mPopTabView.setNeedSettingTabValue(false);
        mPopTabView.setOnPopTabSetListener(this)
                .setPopEntityLoader(new PopEntityLoaderImp())
                .setResultLoader(new ResultLoaderImp());
        for (int i = 0; i < 2; i++) {
            String title = "";
            switch (i) {
                case 0:
                    title = "筛选";
                    break;
                case 1:
                    title = "排序";
                    break;
                default:
                    break;
            }
            // 一个分组的实体对象
            FilterGroup filterGroup = new FilterGroup();
            //tab的名字 必传
            filterGroup.setTab_group_name(title);
            //分组中tab展开的种类 必传
            filterGroup.setTab_group_type(1);
            //是单选还是多选，1是单选，2是多选
            filterGroup.setSingle_or_mutiply(1);
            List<BaseFilterTabBean> filterTabBeanList = new ArrayList<>();
            // 分组二级条目
            List list = new ArrayList<>(1);
            switch (i) {
                case 0:
                    filterGroup.setFilter_tab(filterTabBeanList);
                    // The null argument and the click listener make this tab act as a button
                    // rather than a drop-down list.
                    mPopTabView.addFilterItem(filterGroup.getTab_group_name(), filterGroup.getFilter_tab()
                            , filterGroup.getTab_group_type(), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clueFilter();
                                }
                            }, new int[]{filterGroup.getSingle_or_mutiply()});
                    break;
                case 1:
                    list = new ArrayList<>(6);
                    list.add("按更新时间-新的排前");
                    list.add("按更新时间-旧的排前");
                    list.add("按录入时间-新的排前");
                    list.add("按录入时间-旧的排前");
                    list.add("按关系时间-新的排前");
                    list.add("按关系时间-旧的排前");
                    for (int j = 0; j < list.size(); j++) {
                        FilterTabBean filterTabBean = new FilterTabBean();
                        // The option id is its index, which is the value onPopTabSet parses.
                        filterTabBean.setTab_id(String.valueOf(j));
                        filterTabBean.setTab_name((String) list.get(j));
                        filterTabBeanList.add(filterTabBean);

                        if (i == 0) {
                            list.add(i);
                        }
                    }
                    filterGroup.setFilter_tab(filterTabBeanList);
                    mPopTabView.addFilterItem(filterGroup.getTab_group_name(), filterGroup.getFilter_tab()
                            , filterGroup.getTab_group_type(), filterGroup.getSingle_or_mutiply());
                    break;
                default:
                    break;
            }
        }
        mPopTabView.setDefaultCheckedItem(1,0);
    }

    private void configChooseFilterValue(String defaultRemark, String currentValue,String chooseType) {
        removeContionItem(chooseType);
        if ("全部".equals(currentValue)) {
            return;
        }
        if ("全部".equals(currentValue)||currentValue==null){
            currentValue = "";
        } else {
            currentValue = defaultRemark;
        }
        mQueryCondition.put(chooseType, currentValue);
    }

    private void removeContionItem(String chooseType) {
        if (mQueryCondition.containsKey(chooseType)) {
            mQueryCondition.remove(chooseType);
        }
        for (HomePageListHolder mListPage : mListPages) {
            JSONObject queryCondition = mListPage.getQueryCondition();
            if (queryCondition.containsKey(chooseType)) {
                queryCondition.remove(chooseType);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons set the HomeFragment refresh flags for the client clue page before opening
        // the RNActivity page. Returning to this screen then finds the flags already set.
        switch (v.getId()) {
            case R.id.tv_search:
                // 添加缓存标志过期
                HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                HomeFragment.mPartialRefreshFlag = false;
                RNActivity.openRNPage("SearchClue", "搜索", "0xe64b", "", null, null);
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueSearch");
                break;
            case R.id.ll_add:
                // 添加缓存标志过期
                HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                HomeFragment.mPartialRefreshFlag = false;

                RNActivity.openRNPage("ClueAdd", "新增", "0xe65b", "", null, null);
                break;
        }
    }

    /**
     * Acts only once after a chip click, and only for the visible tab. If the selected chip's
     * shown count differs from the given size, that tab's cached statistics are dropped and
     * fetched again. For example, if the chip shows 12 and size is 10, a refetch follows.
     */
    public void checkPageStatistics(int pageIndex,int size){
        // 只有当前页面才会被刷新
        if (!mSelectCondtionItemCheckFlag){
            return;
        }
        if (mCurrentPosition!=pageIndex){
            return;
        }
        mSelectCondtionItemCheckFlag = false;
        if (mLastClienSearchConditonItem.containsKey(pageIndex)) {
            ClienSearchConditonItem clienSearchConditonItem = mLastClienSearchConditonItem.get(pageIndex);
            if (clienSearchConditonItem.size!=size){
                // 刷新当前标签统计数据
                mPageFollowStatisticsCache.remove(pageIndex);
                refreshStatisticsInfo(pageIndex, true);
            }
        }
    }

    /**
     * Ignores a result identical to the last one. Otherwise it clears the five filter keys from
     * the shared condition and rebuilds them from the returned JSON. Tab 0 is marked checked only
     * when at least one key was found. For example, {"employee":{"value":"7"},"lab":{}} yields
     * {dealUserId:"7"} and a checked tab.
     */
    private void configFilterParam(String param) {
        if (mLastFilterParam!=null){
            if (param.equals(mLastFilterParam)){
                return;
            }
        }
        mQueryCondition.remove("productId");
        mQueryCondition.remove("dealUserId");
        mQueryCondition.remove("lab");
        mQueryCondition.remove("source");
        mQueryCondition.remove("followUserId");
        JSONObject data = JSON.parseObject(param);
        JSONObject filterParam = new JSONObject(10);
        getFilterValue(data, filterParam, "employee", "dealUserId", "value");
        getFilterValue(data, filterParam, "followEmployee", "followUserId", "value");
        getFilterValue(data, filterParam, "lab", "lab", "text");
        getFilterValue(data, filterParam, "source", "source", "text");
        getFilterValue(data, filterParam, "product", "productId", "value");
        mPopTabView.setCheckedTab(0,filterParam.size() != 0);
        mLastFilterParam = param;
        mQueryCondition.putAll(filterParam);
        // Every list reloads with the new filter. The statistics reload that follows is skipped
        // once if mSelectCondtionItemFlag is still set from an earlier chip click.
        refreshAllListPage();
        // 所有筛选条件（本月更新，上月更新）都需要统计数据
        refrshPageStatisticsInfo();
    }

    /**
     * Adds paramKey to filterParam only when the entry holds valueKey. The returned object is not
     * used by any caller here.
     */
    private JSONObject getFilterValue(JSONObject data, JSONObject filterParam, String filterKey, String paramKey, String valueKey) {
        JSONObject jsonObject = data.getJSONObject(filterKey);
        // A filter entry counts only when it has its value key ("text" for lab and source).
        if (jsonObject == null || jsonObject.size() == 0 || !jsonObject.containsKey(valueKey)) {
            return jsonObject;
        } else {
            filterParam.put(paramKey, jsonObject.getString(valueKey));
            return jsonObject;
        }
    }

    /**
     * The result callback is registered only when MainActivity is in the foreground. In any other
     * case the filter page still opens, but its result is not applied. The last filter string is
     * passed along so the page can start from it.
     */
    private void clueFilter() {
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        if (foregroundActivity instanceof MainActivity) {
            ((MainActivity) foregroundActivity).setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only an OK result for this request code with a non-empty payload reaches
                    // configFilterParam.
                    if (resultCode == RNActivity.RESULT_OK && requestCode == BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM) {
                        String filterParams = data.getStringExtra(BasisConfigConstant.ActivityRequest.RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM);
                        if (!TextUtils.isEmpty(filterParams)){
                            configFilterParam(filterParams);
                        }
                    }

                }
            });
        }
        Map<String, Object> rnParam = new HashMap<>(2);
        rnParam.put("requestPage", "nativePage");
        if (!TextUtils.isEmpty(mLastFilterParam)){
            rnParam.put("requestParam", mLastFilterParam);
        }
        rnParam.put(BasisConfigConstant.ActivityRequest.REQUEST_CODE_KEY, BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM);
        RNActivity.openRNPage("ClueFilter", "筛选", "0xe65b", null, rnParam, null);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refrshCurrentList(boolean force) {
        // On tab 0, the page-resume refresh flag is set with false before the base class reloads
        // the list.
        if (mCurrentPosition==0){
            HomeFragment.needPageOnResumeRefresh(HomePage.clientClue, false);
        }
        super.refrshCurrentList(force);
    }

    @Override
    public LazyConfig isNeedLazy() {
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    /**
     * The lists, ViewPager and nav data exist only after this runs. switchPage, selectCondtionItem
     * and refrshPageStatisticsInfo use them.
     */
    @Override
    public void lazy() {
        initList();
    }

    /**
     * Clears the check on every chip of the current tab, then checks and records the new one. The
     * current list's condition becomes the shared condition merged with the chip's params, and
     * only that list reloads. For example, picking "超3天未跟进" on tab 0 adds maxFollowTime to
     * pageSize and sortInfos.
     */
    public void selectCondtionItem(ClienSearchConditonItem conditon){
        if (mLastClienSearchConditonItem.containsKey(mCurrentPosition)){
            mLastClienSearchConditonItem.get(mCurrentPosition).checked = false;
        }

        for (ClienSearchConditonItem searchConditonItem : mClienSearchConditonItems.get(mCurrentPosition)) {
            searchConditonItem.checked = false;
        }
        mLastClienSearchConditonItem.put(mCurrentPosition,conditon);

        conditon.checked = true;

        if (mSearchContionAdapter!=null){
            mSearchContionAdapter.notifyDataSetChanged();
        }
        // 选中的第一个Item不存在查询参数,非第一个Item存在查询条件
        mTempQueryCondition.clear();
        // The all-customers chip has no param, so picking it leaves only the shared condition.
        if (conditon.param!=null){
            mTempQueryCondition.putAll(conditon.param);
        }
        mClickSelectCondtionItemFlag = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(mQueryCondition);
        if (mTempQueryCondition !=null){
            jsonObject.putAll(mTempQueryCondition);
        }
        HomePageListHolder listPage = mListPages.get(mCurrentPosition);
        listPage.setQueryCondition(jsonObject);
        // 记录是由于点击更新筛选条件进而引起的刷新列表操作
        mSelectCondtionItemFlag = true;
        mSelectCondtionItemCheckFlag = true;
        listPage.refreshCurrentList(false,true);
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueFilter");
    }

    @Override
    public void onPopTabSet(int index, String lable, Object params, String value) {
        // Handles the sort tab. An empty params string counts as option 0, and a non-numeric one
        // falls back to 0.
        Log.i("onPopTabSet", "lable=" + index + "\n&value=" + value + "\n&params=" + params);
        JSONArray jsonArray = new JSONArray();
        JSONObject data = new JSONObject();

        int position;
        try {
            position = Integer.parseInt(TextUtils.isEmpty(params.toString()) ? "0" :(String) params);
        } catch (NumberFormatException e) {
            position = 0;
        }
        // Options 0 to 5 map to optTime, addTime and followTime, each as desc then asc. For
        // example, "3" sorts by addTime ascending. Any other number leaves an empty sort object in
        // the array.
        switch (position){
            case 0:{
                data.put("field", "optTime");
                data.put("sort", "desc");
                break;
            }
            case 1:{
                data.put("field", "optTime");
                data.put("sort", "asc");
                break;
            }
            case 2:{
                data.put("field", "addTime");
                data.put("sort", "desc");
                break;
            }
            case 3:{
                data.put("field", "addTime");
                data.put("sort", "asc");
                break;
            }
            case 4:{
                data.put("field", "followTime");
                data.put("sort", "desc");
                break;
            }
            case 5:{
                data.put("field", "followTime");
                data.put("sort", "asc");
                break;
            }
            default:
                break;
        }
        jsonArray.add(data);
        mQueryCondition.put("sortInfos", jsonArray);
        // A new sort changes every tab's order, so all lists reload.
        refreshAllListPage(false);
    }

    /**
     * The last filter JSON string from the filter page. It is compared with each new result and
     * passed back to prefill the page.
     */
    private CharSequence mLastFilterParam;

    /**
     * A pending chip-click flag is consumed here and stops the reload. Otherwise all cached counts
     * are cleared and every tab is fetched again and redrawn. Each refreshStatisticsInfo call also
     * clears mTempQueryCondition when its index differs from mLastCurrentPosition. The current
     * tab's chips are then rebound to the adapter.
     */
    public void refrshPageStatisticsInfo() {
        // 由于筛选条件影响了所有tab页项的数目,此处更新所有的数据(不刷新列表)
        if (mSelectCondtionItemFlag){
            mSelectCondtionItemFlag=false;
            return;
        }
        mPageFollowStatisticsCache.clear();
        for (int i = 0; i < mPageSize; i++) {
            refreshStatisticsInfo(i,true);
        }
        List<ClienSearchConditonItem> data = mClienSearchConditonItems.get(mCurrentPosition);
        mSearchContionAdapter.updateData(data);
    }
}
