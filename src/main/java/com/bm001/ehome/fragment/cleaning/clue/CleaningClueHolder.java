/*
 * Customer clue page: a search bar, two sort tabs and a paged list of CleaningClueData loaded from
 * the server. Search input and tab clicks store the query text or sort field in fields, then force
 * a list refresh. Each page load builds its request body from those fields in configQueryParam and
 * posts it to the customer page query. refreshView triggers the same refresh, so it reloads from
 * the first page with whatever filters are currently stored.
 */
package com.bm001.ehome.fragment.cleaning.clue;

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
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavHolder;
import com.bm001.ehome.fragment.cleaning.CleaningSearchHolder;
import com.bm001.ehome.fragment.cleaning.bean.CleaningClueData;

import java.util.ArrayList;
import java.util.List;

public class CleaningClueHolder extends BaseHolder<Object> {
    public CleaningSearchHolder mCleaningSearchHolder;
    private LinerListHolder<CleaningClueData> mLinerListHolder;
    private boolean mNewOrder;
    private int mSelectProductType;
    private int mSelectOrderStatus;
    private CleaningPageNavHolder mNavStatisticsCleaningPageNavHolder;
    private TextView mTvNewOrder;

    private String mSearchText = "";
    /**
     * Matches the register tab selected below, so the first load is sorted by add time (set in
     * initViewConfig, which runs before this class's field initializers).
     */
    private String mSortField;

    @Override
    protected void initViewConfig() {
        LinearLayout searchContainer = $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        // The search holder's root view is inserted into this page's container, so the search bar
        // lives inside this holder's layout.
        searchContainer.addView(mCleaningSearchHolder.getRootView());
        mCleaningSearchHolder.config("请输入客户姓名/手机号", true, new CleaningSearchHolder.IInputCallback() {
            @Override
            public void input(String searchText) {
                // Stores the text before refreshing, because the page loads triggered by the
                // refresh read mSearchText. An empty text drops the customer filter from the
                // request.
                mSearchText = searchText;
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        TextView tvSortRegister = $(R.id.tv_sort_register);
        tvSortRegister.setSelected(true);
        mSortField = "addTime";
        TextView tvSortPay = $(R.id.tv_sort_pay);
        tvSortRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs set the sort field, swap which tab is selected and reload. Tapping the
                // already selected tab still reloads.
                mSortField = "addTime";
                tvSortRegister.setSelected(true);
                tvSortPay.setSelected(false);
                mLinerListHolder.autoRefreshList(true, true);
            }
        });
        tvSortPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortField = "buyTime";
                tvSortRegister.setSelected(false);
                tvSortPay.setSelected(true);
                mLinerListHolder.autoRefreshList(true, true);
            }
        });

        // The list runs the page loads. The item holder, spacing and background come from the
        // overrides below.
        mLinerListHolder = new LinerListHolder<CleaningClueData>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new CleaningClueListItemHolder(parent);
            }

            @Override
            protected List doLoadMoreTask(int indexPage) {
                // The request body reflects the search text and sort field held at the moment this
                // page is loaded.
                JSONObject param = configQueryParam(indexPage);
                String url = BasisConfigConstant.SERVER_URL + "/b/customer/queryPageInfoList";
                BizNetworkHelp bizNetworkHelp = BizNetworkHelp.getInstance();
                SimpleResponseData simpleResponseData = bizNetworkHelp.postHttp(url, param.toJSONString(), CleaningClueData.class);
                // A null response becomes an empty list, so the list never receives null from
                // here.
                return simpleResponseData != null ? simpleResponseData.dataList : new ArrayList(0);
            }

            @Override
            protected int getSpacing() {
                // Spacing is 1.2 times the ten-dip size, truncated to int. For example, 30 px
                // becomes 36.
                return (int) (UIUtils.getDip10() * 1.2);
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(R.color.pageBg);
            }

            @Override
            protected int getSpacingColor() {
                return 0;
            }
        };
        LinearLayout pageRoot = $(R.id.page_root);
        pageRoot.addView(mLinerListHolder.getRootView());
    }

    /**
     * indexPage is shifted down by one, so page 1 sends pageNum 0, with 10 items per page. With
     * search text "138" and the register tab selected, the body is
     * {"pageNum":0,"pageSize":10,"customerSearchKey":"138","sortInfos":[{"field":"addTime","sort":"desc"}]}.
     */
    private JSONObject configQueryParam(int indexPage) {
        JSONObject param = new JSONObject();
        param.put("pageNum", indexPage - 1);
        param.put("pageSize", 10);

        if (!TextUtils.isEmpty(mSearchText)) {
            param.put("customerSearchKey", mSearchText);
        }

        // sortInfos is left out only when mSortField is empty, and neither tab sets it to empty.
        // The order is always descending.
        if (!TextUtils.isEmpty(mSortField)) {
            JSONArray sortArray = new JSONArray();
            JSONObject sortObj = new JSONObject();
            sortObj.put("field", mSortField);
            sortObj.put("sort", "desc");
            sortArray.add(sortObj);
            param.put("sortInfos", sortArray);
        }
        return param;
    }

    @Override
    public void refreshView() {
        // Forces a reload using the current search text and sort field.
        mLinerListHolder.autoRefreshList(true, true);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_clue;
    }
}
