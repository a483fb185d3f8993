/*
 * Drives a cleaning work-order screen made of a search box, a day filter row with a custom
 * date-range picker, a row of status counts that also acts as the status filter, a commission
 * toggle and a paged order list. Each control writes its choice into shared fields, then asks for
 * new counts and reloads the list. configQueryParam turns those fields into the request, so the
 * count call and the list call both use the same filters. Counts are fetched on a pool thread and
 * the labels are updated on the main thread.
 */
package com.bm001.ehome.fragment.cleaning.workOrder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.pg.bm.module.NativeSupportHelper;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavHolder;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavStatisticstemHolder;
import com.bm001.ehome.fragment.cleaning.CleaningSearchHolder;
import com.bm001.ehome.fragment.cleaning.bean.CleaningOrderStatisticsInfo;
import com.bm001.ehome.fragment.cleaning.bean.CleaningWordOrderData;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CleaningWorkOrderHolder extends BaseHolder {

    /**
     * Public, so code outside this class can reach the search box holder.
     */
    public CleaningSearchHolder mCleaningSearchHolder;
    private LinerListHolder<CleaningWordOrderData> mLinerListHolder;

    /**
     * Empty means no text filter; configQueryParam then leaves out auntCustomerNamePhone.
     */
    private String mSearchText = "";

    private int mSelectOrderStatus; //可以用于列表刷新的查询参数值
    /**
     * When true, requests carry commissionFlag 1; when false the key is left out.
     */
    private boolean mCommissionFlag;
    /**
     * Holds the label of the chosen preset day, or empty for the first item; configQueryParam
     * matches it by string.
     */
    private String mSelectCondtionTime;

    /**
     * Custom range strings from the date picker. They are parsed with DateUtil.DATE_FORMATER_FULL,
     * and both must be non-empty to take effect.
     */
    private String mStartTime;
    private String mEndTime;
    private TextView mTvCustomTime;
    private CleaningPageNavHolder mNavStatisticsCleaningPageNavHolder;
    private TextView mTvCommissionFlag;
    /**
     * One-shot flag: the next refreshView does a partial list refresh instead of a full reload,
     * then clears the flag.
     */
    public boolean mPartRefreshList;


    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_work_order;
    }


    @Override
    protected void initViewConfig() {

        LinearLayout mLLSearchContainer = (LinearLayout) $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        mLLSearchContainer.addView(mCleaningSearchHolder.getRootView());

        // Each submitted search stores the text, then re-queries the counts and reloads the list
        // from the top.
        mCleaningSearchHolder.config("请输入客户手机号姓名，服务员手机号姓名", true, input -> {
            mSearchText = input;
            queryStatisticsInfo();
            mLinerListHolder.autoRefreshList(true, true);
        });


        LinearLayout mLLTimeSwitchContainer = (LinearLayout) $(R.id.ll_time_switch_container);
        CleaningPageNavHolder timeCleaningPageNavHolder = new CleaningPageNavHolder();
        mLLTimeSwitchContainer.addView(timeCleaningPageNavHolder.getRootView());
        // Item indexes are 0 to 3, and index 0 clears the day filter.
        List<String> dataList = new ArrayList<>();
        dataList.add("全部");
        dataList.add("昨天");
        dataList.add("今天");
        dataList.add("明天");
        mTvCustomTime = (TextView) findViewById(R.id.tv_custom_time);
        timeCleaningPageNavHolder.config(dataList, new CleaningPageNavHolder.PageNavConfig() {
            @Override
            public RecyclerBaseViewHolder getViewHolder(ViewGroup parent) {
                // Passing 0 keeps the XML width, so these items are not stretched to fill the
                // screen.
                return new CleaningPageNavTimeItemHolder(parent, 0);
            }

            @Override
            public void onItemClick(View view, int index) {
                // Picking a preset drops any custom range and deselects the custom-time label, so
                // only the preset day filters.
                mStartTime = "";
                mEndTime = "";
                mSelectCondtionTime = index != 0 ? dataList.get(index) : "";
                mTvCustomTime.setSelected(false);
                queryStatisticsInfo();
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        mTvCustomTime.setOnClickListener(v -> {
            JSONObject jsonObject = new JSONObject();
            NativeSupportHelper nativeSupportHelper = new NativeSupportHelper();
            try {
                jsonObject.put("mode", "date");
                // The two pickers have formats ending 00:00:00 and 23:59:59, so the chosen range
                // covers whole days.
                jsonObject.put("format", "YYYY-MM-DD 00:00:00");
                jsonObject.put("doubleTime", true);

                JSONObject doubleTimeConfig = new JSONObject();
                doubleTimeConfig.put("mode", "date");
                doubleTimeConfig.put("format", "YYYY-MM-DD 23:59:59");
                jsonObject.put("doubleTimeConfig", doubleTimeConfig);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            nativeSupportHelper.showChoosePicker(ArenaBaseActivity.getForegroundActivity(), 1, jsonObject, new Callback() {
                @Override
                public void invoke(Object... args) {
                    // A cancelled or empty picker result leaves every filter as it was.
                    if (args == null || args[1] == null) {
                        return;
                    }
                    mTvCustomTime.setSelected(true);

                    WritableNativeMap writableMap = (WritableNativeMap) args[1];
                    ReadableNativeMap readableNativeArray = writableMap.getMap("value");
                    mStartTime = readableNativeArray.getString("startTime");
                    mEndTime = readableNativeArray.getString("endTime");
                    // Index -1 matches no item, so after the redraw no preset day shows as
                    // selected. mSelectCondtionTime is not cleared here, but the custom range is
                    // applied after the preset in configQueryParam and overwrites it.
                    timeCleaningPageNavHolder.mOperationItemIndex = -1;
                    timeCleaningPageNavHolder.refreshView();

                    queryStatisticsInfo();
                    mLinerListHolder.autoRefreshList(true, true);

                }
            });
        });


        LinearLayout viewLinearLayout = (LinearLayout) $(R.id.ll_nav_statistics_container);

        mNavStatisticsCleaningPageNavHolder = new CleaningPageNavHolder();
        mTvCommissionFlag = (TextView) findViewById(R.id.tv_commission_flag);
        viewLinearLayout.addView(mNavStatisticsCleaningPageNavHolder.getRootView());

        List<String> statisticsList = new ArrayList<>();
        // Placeholder labels with zero counts, shown until the first count response replaces them
        // through setData.
        statisticsList.add(" 全部 ");
        statisticsList.add("0\n待派单");
        statisticsList.add("0\n未完成");
        statisticsList.add("0\n已完成");
        statisticsList.add("0\n已取消");

        mNavStatisticsCleaningPageNavHolder.config(statisticsList, new CleaningPageNavHolder.PageNavConfig() {
            @Override
            public RecyclerBaseViewHolder getViewHolder(ViewGroup parent) {
                return new CleaningPageNavStatisticstemHolder(parent);
            }

            @Override
            public void onItemClick(View view, int index) {
                // The index doubles as the status filter: 0 means all, and index n is sent as
                // state n - 1.
                mSelectOrderStatus = index;
                // The count request also carries the state, but counts are re-fetched here only
                // while the commission filter is on; otherwise only the list reloads.
                if (mCommissionFlag) {
                    queryStatisticsInfo();
                }
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        mTvCommissionFlag.setOnClickListener(v -> {
            mCommissionFlag = !mCommissionFlag;
            // The counts are sent with the commission filter, so each toggle fetches them again,
            // as it refreshes the list.
            queryStatisticsInfo();
            v.setSelected(mCommissionFlag);
            mLinerListHolder.autoRefreshList(true, true);
        });


        mLinerListHolder = new LinerListHolder<CleaningWordOrderData>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                // Each row holder receives this screen holder.
                return new CleaningWorkOrderListItemHolder(parent, CleaningWorkOrderHolder.this);
            }

            @Override
            protected List doLoadMoreTask(int pageindex) {
                // pageindex comes from the list holder; configQueryParam shifts it down by one
                // before sending.
                com.alibaba.fastjson.JSONObject paramsJson = configQueryParam(pageindex);

                SimpleResponseData responseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/cleanserviceorder/queryPageList", paramsJson.toJSONString(), CleaningWordOrderData.class);

                // A null response becomes an empty page.
                return responseData != null ? responseData.dataList : new ArrayList(0);
            }

            @Override
            protected int getSpacing() {
                // The gap between rows is 1.2 times getDip10().
                return (int) (UIUtils.getDip10() * 1.2);
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(R.color.pageBg);
            }

            @Override
            protected int getSpacingColor() {
                // 0 is a fully transparent ARGB color, so the row gaps show the list background.
                return 0;
            }
        };

        LinearLayout rootLinearLayout = (LinearLayout) $(R.id.page_root);
        rootLinearLayout.addView(mLinerListHolder.getRootView());
        // The counts are queried once when the views are set up, using the default filters.
        queryStatisticsInfo();


    }

    /**
     * Builds the query for both the page list and the statistics call; pageindex is shifted down
     * by one, so list page 1 is sent as pageNum 0. Both calls build it at once on pool threads, and
     * the shared date format is not thread-safe, so one builds at a time.
     */
    private synchronized com.alibaba.fastjson.JSONObject configQueryParam(int pageindex) {
        com.alibaba.fastjson.JSONObject paramsJson = new com.alibaba.fastjson.JSONObject();
        paramsJson.put("pageNum", pageindex - 1);
        // Page size is fixed at 10 orders.
        paramsJson.put("pageSize", 10);
        if (!TextUtils.isEmpty(mSearchText)) {
            paramsJson.put("auntCustomerNamePhone", mSearchText);
        }
        // Orders are sorted by serviceTime, newest first.
        JSONArray jsonArray = new JSONArray();
        com.alibaba.fastjson.JSONObject jsonObjectParam = new com.alibaba.fastjson.JSONObject();
        jsonObjectParam.put("field", "serviceTime");
        jsonObjectParam.put("sort", "desc");
        jsonArray.add(jsonObjectParam);
        paramsJson.put("sortInfos", jsonArray);

        if (!TextUtils.isEmpty(mSelectCondtionTime)) {
            // For yesterday, today or tomorrow, this sends millisecond timestamps from 00:00:00 to
            // 23:59:59 of that day, based on the current device time.
            Date date = new Date();
            switch (mSelectCondtionTime) {
                case "昨天":
                    Date yesterday = DateUtil.setTime(DateUtil.addDay(date, -1), -1, -1, 0, 0, 0);
                    paramsJson.put("minServiceTime", yesterday.getTime());
                    paramsJson.put("maxServiceTime", DateUtil.setTime(yesterday, -1, -1, 23, 59, 59).getTime());
                    break;
                case "今天":
                    Date today = DateUtil.setTime(date, -1, -1, 0, 0, 0);
                    paramsJson.put("minServiceTime", today.getTime());
                    paramsJson.put("maxServiceTime", DateUtil.setTime(today, -1, -1, 23, 59, 59).getTime());
                    break;
                case "明天":
                    Date tomorrow = DateUtil.setTime(DateUtil.addDay(date, 1), -1, -1, 0, 0, 0);
                    paramsJson.put("minServiceTime", tomorrow.getTime());
                    paramsJson.put("maxServiceTime", DateUtil.setTime(tomorrow, -1, -1, 23, 59, 59).getTime());
                    break;
                default:
                    break;

            }
        }
        // This runs after the preset switch, so a valid custom range replaces the preset bounds.
        // If either string fails to parse, both keys are removed, which also drops any preset
        // bounds.
        if (!TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)) {
            try {
                paramsJson.put("minServiceTime", DateUtil.DATE_FORMATER_FULL.parse(mStartTime).getTime());
                paramsJson.put("maxServiceTime", DateUtil.DATE_FORMATER_FULL.parse(mEndTime).getTime());
            } catch (ParseException e) {
                paramsJson.remove("minServiceTime");
                paramsJson.remove("maxServiceTime");
            }
        }


        if (mSelectOrderStatus != 0) {
            // For example, a click on the third status item (index 2) sends state 1.
            paramsJson.put("state", mSelectOrderStatus - 1);
        }

        // Only the on state is sent; off adds no commissionFlag key.
        int commissionFlag = mCommissionFlag ? 1 : 0;
        if (commissionFlag != 0) {
            paramsJson.put("commissionFlag", commissionFlag);


        }
        return paramsJson;
    }

    @Override
    public void refreshView() {
        // The counts are always re-fetched. The list is partially refreshed once if
        // mPartRefreshList was set, and fully reloaded otherwise.
        queryStatisticsInfo();
        if(mPartRefreshList){
            mLinerListHolder.checkNeedPartialRefreshOrAutoRefresh();
            mPartRefreshList = false;
        }else {
            mLinerListHolder.autoRefreshList(true,true);
        }
    }

    /**
     * Fetches the order counts for the current filters and rewrites the status labels and the
     * commission label. It returns at once; the update comes later, and nothing changes if the
     * response or its data is null.
     */
    public void queryStatisticsInfo() {

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Page 0 is passed, so the request carries pageNum -1 along with the same search,
                // time, state and commission filters as the list.
                com.alibaba.fastjson.JSONObject paramsJson = configQueryParam(0);
                SimpleResponseData responseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/cleanserviceorder/countStatistics", paramsJson.toJSONString(), CleaningOrderStatisticsInfo.class);
                if (responseData != null && responseData.data != null) {
                    CleaningOrderStatisticsInfo cleaningOrderStatisticsInfo = (CleaningOrderStatisticsInfo) responseData.data;
                    if (cleaningOrderStatisticsInfo != null) {
                        // The label updates are posted to the main thread, because this code runs
                        // on a pool thread.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> statisticsList = new ArrayList<>();
                                // A total of 0 shows the same plain label as the placeholder;
                                // otherwise the count goes above it, for example "12" then a new
                                // line and the label.
                                statisticsList.add(cleaningOrderStatisticsInfo.totalNum == 0 ? " 全部 " : cleaningOrderStatisticsInfo.totalNum + "\n全部 ");
                                statisticsList.add(cleaningOrderStatisticsInfo.unAssignNum + "\n待派单");
                                statisticsList.add(cleaningOrderStatisticsInfo.assignNum + "\n未完成");
                                statisticsList.add(cleaningOrderStatisticsInfo.finishNum + "\n已完成");
                                statisticsList.add(cleaningOrderStatisticsInfo.cancelNum + "\n已取消");

                                mTvCommissionFlag.setText(cleaningOrderStatisticsInfo.unSetComissionNum + "\n未设置提成");

                                // setData replaces all five labels, in the same order as the
                                // status indexes used by onItemClick.
                                mNavStatisticsCleaningPageNavHolder.setData(statisticsList);
                            }
                        });
                    }
                }
            }
        });
    }
}
