/*
 * Pages the client clue list on the home page. Each page is fetched by posting the query
 * parameters as JSON to the clue page-list endpoint, with items parsed as ClientClueInfo. The
 * total count of every non-null response goes to the owning holder's checkPageStatistics together
 * with the page index. Starting a refresh asks the same holder to refresh its statistics, and
 * ClientClueListItemHolder builds the item views.
 */
package com.bm001.ehome.fragment.clientclue;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.fragment.home.HomePageListHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.bean.ClientClueInfo;

public class ClientClueListHolder extends HomePageListHolder<ClientClueInfo> {
    private final ClientClueHolder mClientClueHolder;

    public ClientClueListHolder(int pageIndex, ClientClueHolder homePageHolder, JSONObject queryParam) {
        super(pageIndex, homePageHolder, queryParam);
        mClientClueHolder = homePageHolder;
    }

    @Override
    protected int getSpacing() {
        // Gap between items is 1.2 times the ten-dip unit, truncated to an int.
        return (int) (1.2 * UIUtils.getDip10());
    }

    @Override
    protected BaseViewHolder renderListItemHolder(ViewGroup parent) {
        // The cast refers to the same ClientClueHolder that the constructor stored in
        // mClientClueHolder.
        return new ClientClueListItemHolder(parent, this, (ClientClueHolder) mHomePageHolder);
    }

    @Override
    protected SimpleResponseData queryPageListData(int toIndexPage, int pageIndex, JSONObject queryParam) {
        SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(
                BasisConfigConstant.SERVER_URL + "/b/clue/queryPageList", queryParam.toJSONString(), ClientClueInfo.class);
        if (simpleResponseData != null) {
            mClientClueHolder.checkPageStatistics(pageIndex, simpleResponseData.totalCount);
        }
        return simpleResponseData;
    }

    @Override
    protected void startRefreshCurrentList() {
        if (null != mClientClueHolder)
            mClientClueHolder.refrshPageStatisticsInfo();
    }

}
