/*
 * Serves one tab of the aunt list: it posts the query it is given to the list endpoint for each
 * page and renders each row with AuntListItemHolder. The parent holder stores the active sort
 * field here through setSortField.
 */
package com.bm001.ehome.fragment.aunt;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.fragment.home.HomePageHolder;
import com.bm001.arena.app.page.fragment.home.HomePageListHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.ehome.bean.AuntInfo;

public class AuntListHolder extends HomePageListHolder<AuntInfo> {

    /**
     * Set by AuntHolder whenever the sort changes, and null until the first sort tap.
     */
    private String mSortField;

    public AuntListHolder(int id, HomePageHolder parentPage, JSONObject parentQueryCondition) {
        super(id, parentPage, parentQueryCondition);
    }

    @Override
    protected SimpleResponseData queryPageListData(int currentPage, int id, JSONObject query) {
        String url = "/b/aunt/list";
        SimpleResponseData<AuntInfo> pageData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + url, query.toJSONString(), AuntInfo.class);
        if (pageData != null) {
            // The total is updated whenever a response comes back; a null response leaves the
            // previous total in place.
            setDataTotal(pageData.totalCount);
        }
        return pageData;
    }

    @Override
    protected BaseViewHolder<AuntInfo> renderListItemHolder(ViewGroup parent) {
        return new AuntListItemHolder(parent, this);
    }

    public void setSortField(String sortField) {
        mSortField = sortField;
    }

    public String getSortField() {
        return mSortField;
    }
}
