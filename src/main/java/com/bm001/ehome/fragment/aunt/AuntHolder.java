/*
 * Drives a home tab that shows three paged lists of aunt records (all, followed, entered by me)
 * that share one JSON query condition. lazy() loads job types for a one-group pop-up filter and
 * calls initList, which builds the pages, asks the server for per-tab counts and adds the device
 * location to the condition once it arrives. Sort taps, pop-up choices and results from the
 * separate filter screen all edit that shared condition and then refresh the lists. Each filter
 * result is compared as a raw string with the last applied one, so an identical result does not
 * trigger a refresh.
 */
package com.bm001.ehome.fragment.aunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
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
import com.bm001.arena.basis.pullrefresh.IRefreshGroupOtherList;
import com.bm001.arena.cache.BusDataCacheManager;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.JobType;
import com.bm001.ehome.fragment.workspace.adv.AdvertisingHolder;
import com.ccj.poptabview.PopTabView;
import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.bean.FilterGroup;
import com.ccj.poptabview.bean.FilterTabBean;
import com.ccj.poptabview.listener.OnPopTabSetListener;
import com.ccj.poptabview.loader.PopEntityLoaderImp;
import com.ccj.poptabview.loader.ResultLoaderImp;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also handles clicks on the search, add, filter and sort views, and listens to the pop-up tab
 * filter.
 */
public class AuntHolder extends HomePageHolder implements OnPopTabSetListener<String>, View.OnClickListener {

    private PopTabView popTabView;
    /**
     * Maximum height of the filter pop-up: screen height minus 210 dip, so a 2000 px screen at
     * density 3 gives 2000 - 630 = 1370 px.
     */
    private int mConditionPopHeight;
    /**
     * Job types delivered by the cache manager; configQueryFilterParam builds nothing while this
     * is null or empty.
     */
    private List<JobType> mJobTypeList;
    private String mSortField = "addTime"; // 排序字段
    private TextView mTvSortModifyTime;
    private TextView mTvSortAddTime;
    private TextView mTvSortDistance;
    private int mMainThemeColor;
    /**
     * Index of the active sort, cycled 0, 1, 2 by the sort view: 0 is update time, 1 add time, 2
     * distance. It starts at 0 to match the highlighted label and the updateTime sort in
     * createQueryCondition.
     */
    private long mCurrentSort=0L;
    private int mNormalColor;
    /**
     * Last location result, kept so createQueryCondition can copy its coordinates into a newly
     * built condition.
     */
    private ResponseBeanGetLocation mResponseBeanGetLocation;
    private String mFilterLastValue;
    // 上次筛选参数
    private String mLastFilterParam;

    public AuntHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llAdvContainer = $(R.id.ll_adv_container);
        AdvertisingHolder holder = new AdvertisingHolder();
        llAdvContainer.addView(holder.getRootView());
        // The sizing runs only after the advert data is refreshed, because the app bar height is
        // derived from the advert height.
        holder.refreshData(AdvertisingHolder.LOCATION_AUNT, new Runnable() {
            @Override
            public void run() {
                // 10dip
                double pading =UIUtils.getDip10();
                // The advert height follows a 355:88 width ratio plus 2.4 times the 10 dip
                // padding; with a 1080 px width and a padding of 30 px that is about 267 + 72 =
                // 339 px.
                int advHeight = (int) (UIUtils.getScreenWidth() * 88 / 355 + pading * 2.4);

                AppBarLayout abl = $(R.id.abl_container);
                ViewGroup.LayoutParams layoutParams = abl.getLayoutParams();
                // The bar adds 10.4 paddings on top of the advert height; in the example above
                // that is 339 + 312 = 651 px.
                layoutParams.height = (int) (advHeight + pading * 10.4);
                abl.setLayoutParams(layoutParams);
            }
        });

        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        findViewById(R.id.ll_filter).setOnClickListener(this);

        mNormalColor = UIUtils.getColor(R.color.color333);
        mMainThemeColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        mTvSortModifyTime = $(R.id.tv_sort_modify_time);
        // The update-time label starts highlighted because mCurrentSort begins at 0.
        mTvSortModifyTime.setTextColor(mMainThemeColor);
        mTvSortAddTime = $(R.id.tv_sort_add_time);
        mTvSortDistance = $(R.id.tv_sort_distance);

        findViewById(R.id.ll_sort).setOnClickListener(this);

        // 筛选
        popTabView = findViewById(R.id.expandpop);
        // 计算筛选最大高度
        int screenHeight = UIUtils.getScreenHeight();
        mConditionPopHeight = screenHeight - UIUtils.dip2px(210);
        popTabView.setMenuHeight(mConditionPopHeight);
    }


    /**
     * Must run before any sort, filter or count call, since it creates mQueryCondition and
     * mListPages, which those read.
     */
    private void initList() {
        mQueryCondition = createQueryCondition();
        // There are three pages, one per navigation tab; the offscreen limit of mPageSize - 1
        // keeps all three alive while swiping.
        mPageSize = 3;
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mStlNav = findViewById(R.id.tl_nav);
        mPageNavDataList = new ArrayList<>(mPageSize);
        mPageNavDataList.add(new PageNavData("全部", 0, 0));
        mPageNavDataList.add(new PageNavData("我收藏的", 1, 0));
        mPageNavDataList.add(new PageNavData("我录入的", 2, 0));
        mVpPageContainer.setOffscreenPageLimit(mPageSize - 1);
        mListPages = new ArrayList<>(mPageSize);
        for (int i = 0; i < mPageSize; i++) {
            int navId = mPageNavDataList.get(i).id;
            // Each page gets the shared mQueryCondition and also keeps its own condition for flags
            // that only it uses.
            AuntListHolder auntListHolder = new AuntListHolder(navId, this, mQueryCondition);
            mListPages.add(auntListHolder);
            // 收藏分页刷新时不同步其他列表
            if (i == 1) {
                // Page 1 filters with followFlag and page 2 with mineFlag; page 0 adds no flag.
                auntListHolder.getOneselfQueryCondition().put("followFlag", 1);
                auntListHolder.setNeedRefreshGroupOtherList(false);
            } else if (i == 2) {
                auntListHolder.getOneselfQueryCondition().put("mineFlag", 1);
            }
            // Copied into a final local so the anonymous callback can pass this page's index to
            // refreshAllListPage.
            final int finalI = i;
            auntListHolder.setRefreshGroupOtherList(new IRefreshGroupOtherList() {
                @Override
                public void refreshGroupOtherList() {
                    refreshAllListPage(finalI);
                }
            });
        }
        // Once the adapter is set, the tabs first show the placeholder counts of 0, then
        // queryNavDataInfo replaces them with the server's numbers.
        mAdapter = new HomePagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
        // 配置列表pageData数据
        showNavInfo();
        // 刷新列表各个列表页分页数量
        queryNavDataInfo(null);


        Activity activity = ArenaBaseActivity.getForegroundActivity();
        // A null location result leaves the condition without coordinates and triggers no refresh.
        // Otherwise the refresh is posted with runInMainThread so the lists reload on the UI
        // thread.
        MapLocation.getInstance(activity).getLocationByCheckPermissions((FragmentActivity) activity, false, new LocationCallback() {
            @Override
            public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                mResponseBeanGetLocation = responseBeanGetLocation;
                if (mResponseBeanGetLocation != null) {
                    mQueryCondition.put("latitude", mResponseBeanGetLocation.getLatitude());
                    mQueryCondition.put("longitude", mResponseBeanGetLocation.getLongitude());
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAllListPage();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the default condition: 10 items per page, an empty job-intension array, blank status,
     * province, education and zodiac, one descending updateTime sort, and the last known
     * coordinates if there are any.
     */
    private JSONObject createQueryCondition() {
        JSONObject queryCondition = new JSONObject();
        queryCondition.put("pageSize", 10);
        queryCondition.put("jobIntensionsList", new JSONArray());

        queryCondition.put("jobStatus", "");
        queryCondition.put("nativePlaceProvince", "");
        queryCondition.put("education", "");
        queryCondition.put("chineseZodiac", "");
        JSONArray array = new JSONArray();
        JSONObject sortInfor = new JSONObject();
        sortInfor.put("field", "updateTime");
        sortInfor.put("sort", "desc");
        array.add(sortInfor);
        queryCondition.put("sortInfos", array);
        // 经纬度
        if(mResponseBeanGetLocation!=null){
            queryCondition.put("latitude", mResponseBeanGetLocation.getLatitude());
            queryCondition.put("longitude", mResponseBeanGetLocation.getLongitude());
        }
        return queryCondition;
    }

    /**
     * 重新拉取各分页的数量，并更新tab
     */
    @Override
    public void queryNavDataInfo(Runnable callback) {
        // The count request runs on the long-task pool so the network call stays off the main
        // thread; only the tab rebuild is posted back to the main thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = "/b/aunt/queryCount";
                // The count request uses the same shared condition, so filters and location also
                // narrow the tab counts.
                SimpleResponseData<JSONObject> simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + url, mQueryCondition.toJSONString(), JSONObject.class);
                // A null response, null data or an empty object leaves the current tab counts
                // unchanged.
                if (simpleResponseData != null && simpleResponseData.data != null && simpleResponseData.data.size() != 0) {
                    JSONObject dataJson = simpleResponseData.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is rebuilt with the same ids 0, 1, 2 and labels; a missing
                            // count field reads as 0 through getIntValue.
                            mPageNavDataList.clear();
                            mPageNavDataList.add(new PageNavData("全部", 0, dataJson.getIntValue("totalCount")));
                            mPageNavDataList.add(new PageNavData("我收藏的", 1, dataJson.getIntValue("followCount")));
                            mPageNavDataList.add(new PageNavData("我录入的", 2, dataJson.getIntValue("mineCount")));
                            showNavInfo();
                        }
                    });
                }
            }
        });
    }

    private void configQueryFilterParam() {
        // Without job types there is nothing to show, so the pop-up keeps its previous content.
        if (mJobTypeList == null || mJobTypeList.size() == 0) {
            return;
        }
        // Cleared first so that repeated calls replace the filter item instead of adding another
        // one.
        popTabView.clear();
        // 设置监听
        popTabView.setOnPopTabSetListener(this)
            .setPopEntityLoader(new PopEntityLoaderImp())
            .setResultLoader(new ResultLoaderImp());
        // 构造对应的筛选条目
        List<FilterGroup> filterGroupList = new ArrayList<>(1);
        // The loop runs exactly once and builds the single "全部类型" group with group type 1 and
        // selection mode 1.
        for (int i = 1; i <= 1; i++) {
            String jsonGroupName;
            int single_or_mutiply = 1;
            switch (i) {
                case 1:
                    jsonGroupName = "全部类型";
                    break;
                default:
                    jsonGroupName = "";
            }
            // 生成筛选组
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.setTab_group_name(jsonGroupName);
            filterGroup.setTab_group_type(1);
            filterGroup.setSingle_or_mutiply(single_or_mutiply);
            // 创建条目集合
            List<BaseFilterTabBean> filterTabs = new ArrayList();
            JobType jobTypeAll = null;
            if (i == 1) {
                // 创建全部
                jobTypeAll = new JobType();
                jobTypeAll.id = "0";
                jobTypeAll.name = "全部";
                // 过滤null
                ArrayList<JobType> jobTypeListValid = new ArrayList<>(mJobTypeList.size());
                for (JobType jobType : mJobTypeList) {
                    if (jobType != null && !TextUtils.isEmpty(jobType.name)) {
                        jobTypeListValid.add(jobType);
                    }
                }
                // 检查是否已经有全部
                if (jobTypeListValid.isEmpty() || !jobTypeListValid.get(0).name.equals("全部")) {
                    jobTypeListValid.add(0, jobTypeAll);
                }
                // 生成筛选条目
                for (JobType jobType : jobTypeListValid) {
                    if (jobType != null && !TextUtils.isEmpty(jobType.name)) {
                        FilterTabBean filterTabBean = new FilterTabBean();
                        filterTabBean.setTab_id(jobType.itemId);
                        filterTabBean.setTab_name(jobType.name);
                        filterTabs.add(filterTabBean);
                    }
                }
            }
            // 加入条目
            filterGroup.setFilter_tab(filterTabs);
            filterGroupList.add(filterGroup);
        }
        // 添加至筛选布局
        for (int i = 0; i < filterGroupList.size(); i++) {
            FilterGroup filterGroup = filterGroupList.get(i);
            popTabView.addFilterItem(filterGroup.getTab_group_name(),
                filterGroup.getFilter_tab(),
                filterGroup.getTab_group_type(),
                filterGroup.getSingle_or_mutiply());
        }

    }

    @Override
    public void onPopTabSet(int index, String lable, String params, String value) {
        Log.i("onPopTabSet", "lable=" + index + "\n&value=" + value + "\n&params=" + params);
        // Only group 0, the job types, changes the condition; any other index still causes the
        // refresh below.
        switch (index) {
            // 工种
            case 0:
                // The key is removed from the shared condition and from every page first, so
                // choosing "全部" leaves no job filter at all.
                removeContionItem("jobIntensionsList");
                // 选择全部时只清除参数
                if (!"全部".equals(value)) {
                    // 构造数组
                    JSONArray intensionList = new JSONArray();
                    // 添加值
                    String searchValue = "全部".equals(value) || value == null ? "" : value;
                    // The selected value becomes a one-element array, so "X" gives ["X"] and null
                    // gives [""].
                    intensionList.add(searchValue);
                    // 查询参数
                    mQueryCondition.put("jobIntensionsList", intensionList);
                }
                break;
        }
        // 点击完立即加载
        refreshAllListPage();
    }

    /**
     * 只移除列表条目数据，不做列表刷新
     *
     * @param key
     */
    private void removeContionItem(String key) {
        if (mQueryCondition.containsKey(key)) {
            mQueryCondition.remove(key);
        }
        // 遍历各个列表查询条目，同步移除
        for (HomePageListHolder listPage : mListPages) {
            // Each page's own condition object is cleared too, so none of them keeps sending the
            // removed key.
            JSONObject queryCondition = listPage.getQueryCondition();
            if (queryCondition.containsKey(key)) {
                queryCondition.remove(key);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 新增
            case R.id.ll_add:
                // Flags the aunt tab for a refresh on the home page's next resume, with partial
                // refresh turned off, before the edit page opens.
                HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
                HomeFragment.mPartialRefreshFlag = false;
                RNActivity.openRNPage("AuntEdit", "新增", "0xe65b");
                break;
            // 筛选弹窗
            case R.id.ll_filter:
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                // The result handler is registered only on MainActivity; from any other foreground
                // activity the filter page still opens, but its result is not applied here.
                if (activity instanceof  MainActivity) {
                    ((MainActivity) activity).setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // Only an OK result with the matching request code is handled, and
                            // only a non-empty parameter string reaches configFilterParam.
                            if(resultCode == Activity.RESULT_OK && requestCode == BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM) {
                                String param = data.getStringExtra(BasisConfigConstant.ActivityRequest.RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM);
                                if (!TextUtils.isEmpty(param)) {
                                    // 处理筛选结果
                                    configFilterParam(param);
                                }
                            }
                        }
                    });
                }
                Map<String, Object> paramMap = new HashMap<>(2);
                paramMap.put("requestPage", "nativePage");
                // The last applied filter string goes back to the filter page as requestParam;
                // before the first filter is applied it is left out.
                if(!TextUtils.isEmpty(mLastFilterParam)) {
                    paramMap.put("requestParam", mLastFilterParam);
                }
                // This request code is the one the result handler above checks, which ties the
                // returned data to this request.
                paramMap.put(BasisConfigConstant.ActivityRequest.REQUEST_CODE_KEY, BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM);
                RNActivity.openRNPage("AuntFilter", "筛选", "0xe65b", null, paramMap, null);
                break;
            // 切换排序
            case R.id.ll_sort:
                // Cycles 0 → 1 → 2 → 0; a tap while at 2 wraps back to 0, the update-time sort.
                mCurrentSort+=1;
                if (mCurrentSort>2) {
                    mCurrentSort=0;
                }
                showSort(mCurrentSort);
                break;
            // 搜索
            case R.id.tv_search:
                HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
                HomeFragment.mPartialRefreshFlag = false;
                RNActivity.openRNPage("AuntSearch", "搜索", "0xe64b");
                break;
        }
    }



    /**
     * Highlights the chosen label in the theme color, shows the other two in the normal color and
     * applies the matching sort field; values outside 0..2 change nothing.
     */
    private void showSort(long typeNum) {
        if (typeNum == 0) {
            mTvSortModifyTime.setTextColor(mMainThemeColor);
            mTvSortAddTime.setTextColor(mNormalColor);
            mTvSortDistance.setTextColor(mNormalColor);
            settingSortCondition("updateTime");
        } else if (typeNum == 1) {
            mTvSortModifyTime.setTextColor(mNormalColor);
            mTvSortAddTime.setTextColor(mMainThemeColor);
            mTvSortDistance.setTextColor(mNormalColor);
            settingSortCondition("addTime");
        } else if (typeNum == 2) {
            mTvSortModifyTime.setTextColor(mNormalColor);
            mTvSortAddTime.setTextColor(mNormalColor);
            mTvSortDistance.setTextColor(mMainThemeColor);
            settingSortCondition("distance");
        }
    }

    /**
     * 排序
     *
     * @param field
     */
    private void settingSortCondition(String field) {
        JSONArray array = new JSONArray();
        JSONObject sortInfor = new JSONObject();
        mSortField = field;
        // The field is also handed to each page; the cast relies on every page being an
        // AuntListHolder, as initList builds them.
        if (mListPages != null) {
            for (HomePageListHolder listPage : mListPages) {
                ((AuntListHolder) listPage).setSortField(mSortField);
            }
        }
        sortInfor.put("field", mSortField);
        sortInfor.put("sort", "desc");
        array.add(sortInfor);
        // sortInfos is replaced by a single descending entry, so only one sort applies at a time.
        mQueryCondition.put("sortInfos", array);
        configAllPageCondition();
        // Only the visible page is reloaded here, unlike the filter paths, which refresh all
        // pages.
        getCurrentListPage().autoRefreshList(true, true);
    }

    /**
     * 处理筛选条件
     *
     * @param param
     */
    private void configFilterParam(String param) {
        // 判断和上次一致，则不重复刷新列表
        if(mLastFilterParam != null && param.equals(mLastFilterParam)) {
            // Only an exact string match returns early; the same choices serialized in another key
            // order count as new and refresh again.
            return ;
        }
        // Every key this method may write is removed first, so a filter left blank this time drops
        // the earlier value instead of keeping it.
        mQueryCondition.remove("education");
        mQueryCondition.remove("chineseZodiac");
        mQueryCondition.remove("nation");
        mQueryCondition.remove("composite");
        mQueryCondition.remove("constellation");
        mQueryCondition.remove("minAge");
        mQueryCondition.remove("maxAge");
        mQueryCondition.remove("nativePlaceList");
        mQueryCondition.remove("sex");
        mQueryCondition.remove("workTime");

        // The filter page's JSON is turned into flat query keys in values, e.g.
        // {"age":{"value":[20,35]},"sex":{"value":"1"}} becomes minAge 20, maxAge 35, sex "1".
        JSONObject filterParamJson = JSON.parseObject(param);
        // 处理后传给后台的查询条件
        JSONObject values = new JSONObject(10);
        // The zodiac choice arrives under chinese and is renamed to chineseZodiac, the key the
        // default condition uses.
        queryJsonText(filterParamJson, values, "chinese","text");
        if (values.containsKey("chinese")) {
            values.put("chineseZodiac", values.getString("chinese"));
            values.remove("chinese");
        }
        // Each selected composite entry contributes its text, so [{text:A},{text:B}] becomes [A,
        // B]; an empty array adds nothing.
        if (filterParamJson.containsKey("composite")) {
            JSONArray valueArray = new JSONArray();
            JSONArray jsonArray = filterParamJson.getJSONArray("composite");
            if (jsonArray != null && jsonArray.size() != 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    valueArray.add(jsonArray.getJSONObject(i).getString("text"));
                }
                values.put("composite", valueArray);
            }
        }
        if (filterParamJson.containsKey("constellation")) {
            // Constellation is copied as a plain string, not read from a sub-object like the other
            // single-choice keys.
            values.put("constellation", filterParamJson.getString("constellation"));
        }
        queryJsonText(filterParamJson, values, "education","text");

        // Age needs at least two values; [20, 35] gives minAge 20 and maxAge 35, and a shorter
        // array sets neither.
        if (filterParamJson.containsKey("age")) {
            JSONObject value = filterParamJson.getJSONObject("age");
            JSONArray jsonArray = value.getJSONArray("value");
            if (jsonArray != null && jsonArray.size() >= 2) {
                values.put("minAge", jsonArray.get(0));
                values.put("maxAge", jsonArray.get(1));
            }
        }

        queryJsonText(filterParamJson, values, "nation","text");
        if (filterParamJson.containsKey("nativePlaceList")) {
            JSONArray nativePlaceListJsonArray = filterParamJson.getJSONArray("nativePlaceList");
            // The native-place array is passed through unchanged, but only when it is non-empty.
            if (nativePlaceListJsonArray.size() != 0) {
                values.put("nativePlaceList", nativePlaceListJsonArray);
            }
        }

        // Sex is read from value rather than text, unlike the other single-choice keys.
        queryJsonText(filterParamJson, values, "sex","value");
        queryJsonText(filterParamJson, values, "workTime","text");

        // 记录本次筛选参数
        mLastFilterParam = param;
        // 替换对应的查询条件
        mQueryCondition.putAll(values);
        // mLastFilterParam is stored only after parsing completes, and putAll overwrites just the
        // keys present in values, since the removals above already cleared the stale ones.
        refreshAllListPage();
    }

    /**
     * 取得json节点的文本值
     *
     * @param filterParamJson 筛选参数对应json
     * @param values          处理后的值（最后传递给后台的值）
     * @param key             筛选参数key
     * @param textKey         文本对应的key
     */
    private void queryJsonText(JSONObject filterParamJson, JSONObject values, String key, String textKey) {
        // For key education and textKey text, {"education":{"text":"X"}} puts education "X"; a
        // missing key, a missing textKey or empty text adds nothing.
        if (filterParamJson.containsKey(key)) {
            JSONObject valueJson = filterParamJson.getJSONObject(key);
            String value = valueJson.getString(textKey);
            if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            }
        }
    }


    @Override
    public LazyConfig isNeedLazy() {
        // Defers lazy() until the page resumes.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        // Job types come from the cache manager under type 1; fullData stores them and show builds
        // the pop-up, which stays empty if the list is still empty.
        BusDataCacheManager.getInstance().getProductData(1, JobType.class, new BusDataCacheManager.QueryDataCallback() {
            @Override
            public void fullData(int type, List datas) {
                mJobTypeList = datas;
            }

            @Override
            public void show() {
                configQueryFilterParam();
            }
        });
        // initList runs right away without waiting for the job types, so the lists load even
        // before the pop-up filter exists.
        initList();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt;
    }

    @Override
    public void refreshView() {
    }

}
