/*
 * Builds an order list page with a search box, a three-tab product-type switch, a five-tab status
 * bar showing counts, a new-order toggle and a paged list. Each control writes its own filter
 * field and then asks the list to refresh. configQueryParam reads those fields to build one
 * request body, which is used both for list pages and for the count request. queryStatisticsInfo
 * posts that body on a pool thread and writes the counts into the status tabs and the new-order
 * label on the main thread. List rows set mPartRefreshList before they open another page, so that
 * refreshView can update only that row.
 */
package com.bm001.ehome.fragment.cleaning.order;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavHolder;
import com.bm001.ehome.fragment.cleaning.CleaningSearchHolder;
import com.bm001.ehome.fragment.cleaning.bean.CleaningOrderData;
import com.bm001.ehome.fragment.cleaning.bean.CleaningOrderStatisticsInfo;
import com.bm001.ehome.fragment.cleaning.workOrder.CleaningPageNavTimeItemHolder;

import java.util.ArrayList;
import java.util.List;

public class CleaningOrderHolder extends BaseHolder<Object> {

    /**
     * Assigned at the end of initViewConfig. The search, tab and toggle callbacks call it, so they
     * depend on initViewConfig having finished before any user input arrives.
     */
    private LinerListHolder<CleaningOrderData> mLinerListHolder;
    /**
     * Empty means no buyer name/phone filter; configQueryParam leaves out the key when this is
     * empty.
     */
    private String mSearchText = "";
    /**
     * Index of the product-type tab: 0 all, 1 single, 2 package. configQueryParam maps it to
     * orderType.
     */
    private int mSelectProductType;
    /**
     * Index of the status tab, 0 to 4. Zero means every status; any other index is sent as
     * combineState equal to index minus one.
     */
    public int mSelectOrderStatus;
    /**
     * 满足新订单搜索条件
     */
    private boolean mNewOrder;
    public CleaningSearchHolder mCleaningSearchHolder;
    private CleaningPageNavHolder mNavStatisticsCleaningPageNavHolder;
    private TextView mTvNewOrder;
    /**
     * Set by a list row before it opens another page. refreshView reads it to choose a partial
     * refresh and then clears it.
     */
    public boolean mPartRefreshList;

    @Override
    protected void initViewConfig() {
        /*搜索*/
        LinearLayout searchContainer = $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        searchContainer.addView(mCleaningSearchHolder.getRootView());
        // Stores the typed text and refreshes the list. The counts are not fetched again here,
        // even though the count request also carries the search text.
        mCleaningSearchHolder.config("请输入客户姓名/手机号", true, new CleaningSearchHolder.IInputCallback() {
            @Override
            public void input(String searchtex) {
                CleaningOrderHolder.this.mSearchText = searchtex;
                CleaningOrderHolder.this.mLinerListHolder.autoRefreshList(true, true);
            }
        });
        /*订单套餐切换*/
        LinearLayout timeContainer = $(R.id.ll_time_switch_container);
        CleaningPageNavHolder cleaningPageNavHolder = new CleaningPageNavHolder();
        timeContainer.addView(cleaningPageNavHolder.getRootView());
        List<String> dataList = new ArrayList<>();
        // Tab order must match the index mapping in configQueryParam: position 1 becomes orderType
        // 0, position 2 becomes orderType 2.
        dataList.add("全部项目");
        dataList.add("单次项目");
        dataList.add("套餐项目");
        cleaningPageNavHolder.config(dataList, new CleaningPageNavHolder.PageNavConfig() {
            @Override
            public RecyclerBaseViewHolder getViewHolder(ViewGroup parent) {
                return new CleaningPageNavTimeItemHolder(parent, 3);
            }

            @Override
            public void onItemClick(View itemView, int position) {
                // Both the counts and the list depend on the product type, so both are requested
                // again.
                CleaningOrderHolder.this.mSelectProductType = position;
                CleaningOrderHolder.this.queryStatisticsInfo();
                CleaningOrderHolder.this.mLinerListHolder.autoRefreshList(true, true);
            }
        });
        /*订单状态*/
        LinearLayout statisticsContainer = $(R.id.ll_nav_statistics_container);
        mNavStatisticsCleaningPageNavHolder = new CleaningPageNavHolder();
        mTvNewOrder = findViewById(R.id.tv_new_order);
        statisticsContainer.addView(mNavStatisticsCleaningPageNavHolder.getRootView());
        List<String> dataList1 = new ArrayList<>();
        // Zero counts are shown until queryStatisticsInfo replaces these labels. Tab positions
        // must stay in the same order as the labels built there.
        dataList1.add("全部状态(" + 0 + ")");
        dataList1.add("待支付(" + 0 + ")");
        dataList1.add("进行中(" + 0 + ")");
        dataList1.add("已完成(" + 0 + ")");
        dataList1.add("已关闭(" + 0 + ")");
        mNavStatisticsCleaningPageNavHolder.config(dataList1, new CleaningPageNavHolder.PageNavConfig() {
            @Override
            public RecyclerBaseViewHolder getViewHolder(ViewGroup parent) {
                return new CleaningOrderStatisticstemHolder(parent);
            }

            @Override
            public void onItemClick(View view, int position) {
                CleaningOrderHolder.this.mSelectOrderStatus = position;
                // Counts are fetched again on a status change only while the new-order filter is
                // on; otherwise only the list is refreshed.
                if (CleaningOrderHolder.this.mNewOrder) {
                    CleaningOrderHolder.this.queryStatisticsInfo();
                }
                CleaningOrderHolder.this.mLinerListHolder.autoRefreshList(true, true);
            }
        });
        mTvNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the filter and mirrors it in the view's selected state, so the label's
                // look follows the filter.
                CleaningOrderHolder.this.mNewOrder = !CleaningOrderHolder.this.mNewOrder;
                view.setSelected(CleaningOrderHolder.this.mNewOrder);
                // The counts are sent with the new-order filter, so each toggle fetches them again.
                CleaningOrderHolder.this.queryStatisticsInfo();
                CleaningOrderHolder.this.mLinerListHolder.autoRefreshList(true, true);
            }
        });
        /*列表*/
        mLinerListHolder = new LinerListHolder<CleaningOrderData>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new CleaningOrderListItemHolder(parent, CleaningOrderHolder.this);
            }

            @Override
            protected List doLoadMoreTask(int indexPage) {
                JSONObject param = configQueryParam(indexPage);
                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/order/queryPageList", param.toJSONString(), CleaningOrderData.class);
                return null != simpleResponseData ? simpleResponseData.dataList : new ArrayList(0);
            }

            @Override
            protected int getSpacing() {
                // Spacing is 1.2 times the ten-dip unit; for example, if that unit is 30 px the
                // gap is 36 px.
                return (int) (UIUtils.getDip10() * 1.2d);
            }

            @Override
            protected int getSpacingColor() {
                return UIUtils.getColor(R.color.pageBg);
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(R.color.pageBg);
            }
        };
        LinearLayout rootContainer = $(R.id.page_root);
        rootContainer.addView(mLinerListHolder.getRootView());

        // Fills the status tabs and the new-order label with real counts as soon as the page is
        // built.
        queryStatisticsInfo();
    }

    /**
     * Builds the filter body from the fields. Example: page 1, product tab 2, status tab 3,
     * new-order on gives pageNum 0, orderType 2, combineState 2, newFlag 1, sorted by addTime
     * descending.
     */
    private JSONObject configQueryParam(int indexPage) {
        JSONObject param = new JSONObject();
        // The server page number is zero-based while indexPage is one-based. queryStatisticsInfo
        // passes 0, which yields -1.
        param.put("pageNum", indexPage - 1);
        param.put("pageSize", 10);
        if (!TextUtils.isEmpty(mSearchText)) {
            param.put("buyerUserNamePhone", mSearchText);
        }
//        0单次  2套餐
        int selectTimeSwitch = mSelectProductType;
        // Tab 0 adds no orderType, so all types are returned.
        if (0 != selectTimeSwitch) {
            if (1 == selectTimeSwitch) {
                param.put("orderType", 0);
            } else if (2 == selectTimeSwitch) {
                param.put("orderType", 2);
            }
        }
        int orderStatus = mSelectOrderStatus;
//        "0未支付（待支付）1已支付（进行中）2已完成3已取消订单"
        if (0 != orderStatus) {
            // Status tab 2 (in progress) becomes combineState 1, the same offset the list row uses
            // to pick its status label.
            param.put("combineState", orderStatus - 1);
        }
        // Only an active filter sends newFlag 1; when the filter is off the key is left out.
        int newOrderState = mNewOrder ? 1 : 0;
        if (0 != newOrderState) {
            param.put("newFlag", newOrderState);
        }
        // One sort entry: newest addTime first.
        JSONArray sortInfos = new JSONArray();
        JSONObject sortInfo = new JSONObject();
        sortInfo.put("field", "addTime");
        sortInfo.put("sort", "desc");
        sortInfos.add(sortInfo);
        param.put("sortInfos", sortInfos);
        return param;
    }

    @Override
    public void refreshView() {
        this.queryStatisticsInfo();
        if (this.mPartRefreshList) {
            this.mLinerListHolder.checkNeedPartialRefreshOrAutoRefresh();
            // Cleared so the next refreshView does a full refresh unless a row sets the flag
            // again.
            this.mPartRefreshList = false;
        } else {
            this.mLinerListHolder.autoRefreshList(true, true);
        }
    }

    /**
     * Runs the request on the long pool, reusing the list filters. The network call stays off the
     * main thread, while view changes are posted back to it.
     */
    public void queryStatisticsInfo() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject param = CleaningOrderHolder.this.configQueryParam(0);
                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/order/countStatistics", param.toJSONString(), CleaningOrderStatisticsInfo.class);
                // A missing response or missing data returns silently, so the labels keep their
                // previous counts.
                if (null == simpleResponseData || null == simpleResponseData.data) {
                    return;
                }
                final CleaningOrderStatisticsInfo cleaningOrderStatisticsInfo = (CleaningOrderStatisticsInfo) simpleResponseData.data;
                if (null == cleaningOrderStatisticsInfo) {
                    return;
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> dataList = new ArrayList<>();
                        // Label order matches tab positions 0 to 4 and the combineState mapping in
                        // configQueryParam.
                        dataList.add("全部状态(" + cleaningOrderStatisticsInfo.totalNum + ")");
                        dataList.add("待支付(" + cleaningOrderStatisticsInfo.unpaidNum + ")");
                        dataList.add("进行中(" + cleaningOrderStatisticsInfo.paidNum + ")");
                        dataList.add("已完成(" + cleaningOrderStatisticsInfo.completedNum + ")");
                        dataList.add("已关闭(" + cleaningOrderStatisticsInfo.cancelledNum + ")");
                        // The new-order count sits on its own label rather than on a tab.
                        mTvNewOrder.setText("新订单(" + cleaningOrderStatisticsInfo.newNum + ")");
                        mNavStatisticsCleaningPageNavHolder.setData(dataList);
                    }
                });
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_order;
    }
}
