/*
 * Base for one paged list under a home tab, built on LinerListHolder. It keeps its own condition
 * keys in mOneselfQueryCondition and the shared keys pushed in by HomePageHolder in
 * mQueryCondition. For each load it merges them with paging fields and leaves the actual request
 * to queryPageListData. The first page's total is stored and reported back to the HomePageHolder
 * so the tab counts stay in step. On tab selection, checkNeedRefresh reloads the list when the tab
 * count differs from that total or when the condition changed since the last setQueryCondition.
 */
package com.bm001.arena.app.page.fragment.home;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HomePageListHolder<T> extends LinerListHolder<T> {

    /**
     * 初始化查询参数；
     */
    protected JSONObject mQueryCondition = new JSONObject();

    /**
     * Keys this list always sends; setQueryCondition places them under the passed condition, so
     * shared keys win on a clash.
     */
    protected JSONObject mOneselfQueryCondition = new JSONObject();
    /**
     * Merged condition as it stood just before the latest setQueryCondition; null until that first
     * call, then compared by checkNeedRefresh.
     */
    protected JSONObject mLastQueryCondition;


    protected HomePageHolder mHomePageHolder;
    public int mTabIndex;
    /**
     * Total from the latest first-page response; stays 0 until one arrives.
     */
    protected int mTotalCount;


    public HomePageListHolder(int tabIndex, HomePageHolder homePageHolder, JSONObject defaultQueryCondition) {
        mTabIndex = tabIndex;
        mHomePageHolder = homePageHolder;
        // The default condition is copied key by key, so clearing or rebuilding this list's
        // condition leaves the caller's object untouched.
        mQueryCondition.putAll(defaultQueryCondition);
    }

    @Override
    protected int getSpacing() {
        return UIUtils.getDip10();
    }

    @Override
    protected int getSpacingColor() {
        return UIUtils.getColor(R.color.rn_default_bg);
    }

    @Override
    protected BaseViewHolder getListItemHolder(ViewGroup parent) {
        return renderListItemHolder(parent);
    }

    @Override
    protected int getListBGColor() {
        //由于处于灰色的线性布局中，因此需要把列表的背景色设置为透明；
        return 0;
    }

    protected abstract BaseViewHolder renderListItemHolder(ViewGroup parent);

    @Override
    protected List doLoadMoreTask(int indexPage) {

        // Falls back to an empty list when the response or its dataList is null, so a failed query
        // yields no items rather than null.
        List dataList = new ArrayList<>(1);
        JSONObject jsonObject = new JSONObject();
        // Own keys first, so a key passed in through setQueryCondition overrides them here too.
        jsonObject.putAll(mOneselfQueryCondition);
        jsonObject.putAll(mQueryCondition);
        // indexPage counts from 1 while the request counts from 0: page 1 is sent as pageNum 0 and
        // page 3 as pageNum 2.
        jsonObject.put("pageNum", indexPage - 1);
        jsonObject.put("pageSize", getOneScreentDataSize());
        SimpleResponseData simpleResponseData = queryPageListData(indexPage, mTabIndex, jsonObject);
        if (simpleResponseData != null && simpleResponseData.dataList != null) {
            dataList = simpleResponseData.dataList;
        }

        if (indexPage == 1) {
            //记录下总数；
            if (simpleResponseData != null) {
                // Only the first page sets the total, so later pages carrying a different
                // totalCount do not change it.
                mTotalCount = simpleResponseData.totalCount;

                //检查导航需要不需要更新
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mHomePageHolder.refreshNavByUpdateSize(mTabIndex, simpleResponseData.totalCount);
                    }
                });
            }
        }
        return dataList;
    }

    protected void startRefreshCurrentList() {

    }

    /**
     * 子类覆盖该方法查询列表数据
     *
     * @param indexPage
     * @param tabIndex
     * @param jsonObject
     * @return
     */
    protected abstract SimpleResponseData queryPageListData(int indexPage, int tabIndex, JSONObject jsonObject);

    /**
     * @return 返回自身的查询参数
     */
    public JSONObject getOneselfQueryCondition() {
        return mOneselfQueryCondition;
    }

    /**
     * 设置一个必备的列表查询条件，一般用于配置店铺，城市和岗位id使用；
     *
     * @param jsonObject
     */
    public void setQueryCondition(JSONObject jsonObject) {

        // Snapshot of the previous merged condition, taken before the rebuild so that
        // checkNeedRefresh can tell whether anything changed.
        mLastQueryCondition = new JSONObject();
        mLastQueryCondition.putAll(mQueryCondition);
        mLastQueryCondition.putAll(mOneselfQueryCondition);

        mQueryCondition.clear();
        //顺序不能错，传入的查询条件放在最后，覆盖自身的查询字段
        mQueryCondition.putAll(mOneselfQueryCondition);
        // For example, own keys {status:1} with a passed condition {status:2, shop:5} give
        // {status:2, shop:5}.
        mQueryCondition.putAll(jsonObject);

    }

    public JSONObject getQueryCondition() {
        return mQueryCondition;
    }

    /**
     * 比较导航上的数量和当前列表的总数是否一致，以及查询参数是否有变化；
     * 不一致则刷新当前页面；
     */
    public boolean checkNeedRefresh(int number) {

        //比较数量是否有变化
        if (number != mTotalCount) {

            // For example, a tab count of 8 against a stored total of 6 reloads the list and
            // returns true without looking at the condition.
            autoRefreshList(true, true);
            return true;
        }

        //如果查询参数有变化则刷新；
        if (mLastQueryCondition != null) {

            // Conditions are compared as JSON text. After a reload the snapshot is overwritten
            // with the current condition, so the next selection does not reload again for the same
            // change.
            if (!mLastQueryCondition.toJSONString().equals(mQueryCondition.toJSONString())) {
                autoRefreshList(true, true);
                mLastQueryCondition.clear();
                mLastQueryCondition.putAll(mQueryCondition);
                return true;
            }
        }

        //不刷新
        return false;
    }

    /**
     * @param partRefresh       是否局部刷新，下拉刷新采用局部刷新，切换列表采用非局部刷新；
     * @param needLoadingDialog
     */
    public void refreshCurrentList(boolean partRefresh, boolean needLoadingDialog) {
        // The subclass hook runs first, whichever refresh path follows; needLoadingDialog only
        // matters when partRefresh is false.
        startRefreshCurrentList();
        if (partRefresh) {
            partialRefresh();
        } else {

            if (needLoadingDialog) {
                autoRefreshList(true, needLoadingDialog);
            } else {
                autoRefreshList();
            }
        }

    }


    @Override
    protected int getFooterViewBG() {
        return UIUtils.getColor(R.color.rn_default_bg);
    }


}
