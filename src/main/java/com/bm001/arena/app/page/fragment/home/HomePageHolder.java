/*
 * Home page controller that ties a tab strip to a ViewPager of list pages. mPageNavDataList,
 * mListPages and the tabs share one index: showNavInfo labels each tab with its nav count and
 * name, and selecting a tab moves the pager and asks that list whether it must reload. Subclasses
 * supply queryNavDataInfo to fetch the counts and may override switchPage. Before any bulk
 * refresh, configAllPageCondition pushes the shared query conditions to every list. The lists
 * report their totals back through refreshNavByUpdateSize, so the counts are fetched again when
 * they differ.
 */
package com.bm001.arena.app.page.fragment.home;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.lazy.ILazyItem;
import com.bm001.arena.basis.holder.BaseHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的tab页面管家；
 * <p>
 * 1。管理tab页面的切换
 * 2。对首页各个tab下面的二级列表做初始化和特殊处理
 * 3.页面上出现的共用列表数据的逻辑也可以统一在这个类搞定；
 * <p>
 * 4. 刷新整个页面；
 */
public abstract class HomePageHolder extends BaseHolder<Object> implements ILazyItem {


    protected CommonTabLayout mStlNav;
    protected ViewPager mVpPageContainer;

    protected int mCurrentPosition = 0;

    /**
     * Indexed by tab position, in the same order as mPageNavDataList; every lookup by
     * mCurrentPosition assumes both lists are filled before a tab is selected or a refresh runs.
     */
    protected List<HomePageListHolder> mListPages;
    protected HomePagerAdapter mAdapter;


    /**
     * 导航的信息源；
     * 每一个导航对应的数字默认是0，后面取了接口数据后赋值；
     */
    protected List<PageNavData> mPageNavDataList;
    protected JSONObject mQueryCondition;
    /**
     * Extra conditions laid over mQueryCondition in configAllPageCondition; a key present in both
     * takes this object's value.
     */
    protected JSONObject mTempQueryCondition = new JSONObject();

    /**
     * Used only as the initial capacity of the tab entity list in showNavInfo; the tab count
     * itself comes from mPageNavDataList.
     */
    protected int mPageSize = 0;
    protected int mLastCurrentPosition;

    public HomePageHolder(Activity hostActivity) {
        super(hostActivity);
    }

    protected void showNavInfo() {

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>(mPageSize);


        for (int i = 0; i < mPageNavDataList.size(); i++) {

            PageNavData data = mPageNavDataList.get(i);

            // For a nav entry with number 12, the tab shows 12 on the first line and the name on
            // the second.
            String text = data.number + "\n" + data.name;
            TabEntity tabEntity = new TabEntity(text, 0, 0);
            tabEntities.add(tabEntity);
        }

        mStlNav.setTabData(tabEntities);
        mStlNav.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                //记录上一次的显示的序列；
                mLastCurrentPosition = mCurrentPosition;
                //刷新当前的二级导航的下标；
                mCurrentPosition = position;


                //切换显示页面
                mVpPageContainer.setCurrentItem(position);

                // mCurrentPosition is already updated at this point, so switchPage and any later
                // refrshCurrentList act on the newly chosen list.
                HomePageListHolder listHolder = mListPages.get(position);
                PageNavData pageNavData = mPageNavDataList.get(position);

                //检查是否需要刷新列表
                boolean refreshFlag = listHolder.checkNeedRefresh(pageNavData.number);
                //子类处理页面上的刷新逻辑
                switchPage(position, refreshFlag);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }


    /**
     * Empty hook run after each tab selection; refresh is true when checkNeedRefresh has already
     * started a reload of that list.
     */
    protected void switchPage(int position, boolean refresh) {

    }

    /**
     * 比较列表返回的总数和导航上的数量，不一致则重新查询导航数据；
     *
     * @param position
     * @param totalScrollSize
     */
    public void refreshNavByUpdateSize(int position, int totalScrollSize) {

        // Called on the main thread by a list after it loads its first page. For example, a tab
        // showing 5 while the list reports 7 makes the nav counts be queried again; equal numbers
        // do nothing.
        PageNavData pageNavData = mPageNavDataList.get(position);

        if (pageNavData.number != totalScrollSize) {
            queryNavDataInfo(null);
        }
    }

    /**
     * 查询导航的数量信息并刷新显示；
     *
     * @param callback
     */
    public abstract void queryNavDataInfo(Runnable callback);


    /**
     * 刷新全部列表页面，同时刷新导航；
     */
    protected void refreshAllListPage() {
        refreshAllListPage(true);
    }

    /**
     * Only the current list reloads at once. The other lists get the new condition now and, if it
     * changed, reload when their tab is next selected, because checkNeedRefresh then sees the
     * difference.
     */
    protected void refreshAllListPage(boolean needQueryNavDataInfo) {

        //重新刷新列表
        configAllPageCondition();
        if (needQueryNavDataInfo) {

            //重新刷新导航
            queryNavDataInfo(null);
        }

        mListPages.get(mCurrentPosition).autoRefreshList(true);
    }


    /**
     * Builds one merged object: for example, mQueryCondition {city:1} with mTempQueryCondition
     * {city:2, shop:3} gives {city:2, shop:3}. mQueryCondition is read without a null check. The
     * same object is handed to every list, and each list copies its keys into its own condition.
     */
    protected void configAllPageCondition() {

        //刷新全部页面的列表参数；
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(mQueryCondition);
        if (mTempQueryCondition != null && mTempQueryCondition.size() != 0) {
            jsonObject.putAll(mTempQueryCondition);
        }

        for (HomePageListHolder one : mListPages) {
            one.setQueryCondition(jsonObject);
        }
    }

    /**
     * 刷新除了index所在的列表外的其他列表；
     *
     * @param index
     */
    protected void refreshAllListPage(int index) {

        //重新刷新列表
        configAllPageCondition();
        //刷新导航
        queryNavDataInfo(null);
        // Lists other than index reload with autoRefreshList(false) after the nav counts are
        // queried; the list at index is left as it is.
        for (int i = 0; i < mListPages.size(); i++) {

            if (i != index) {

                mListPages.get(i).autoRefreshList(false);
            }
        }
    }

    public void refrshCurrentList(boolean partialRefreshFlag) {
        refrshCurrentList(partialRefreshFlag, false);
    }

    /**
     * The nav counts are queried and the list's startRefreshCurrentList hook runs before the
     * reload. With needPreRefreshCheck true, partialRefreshFlag is not read and the list's own
     * check picks the kind of refresh.
     */
    public void refrshCurrentList(boolean partialRefreshFlag, boolean needPreRefreshCheck) {

        HomePageListHolder currentListPage = mListPages.get(mCurrentPosition);
        queryNavDataInfo(null);
        currentListPage.startRefreshCurrentList();
        if (needPreRefreshCheck) {
            //检查是否需要刷新页面
            currentListPage.checkNeedPartialRefreshOrAutoRefresh();
        } else {

            if (partialRefreshFlag) {

                currentListPage.partialRefresh();
            } else {
                currentListPage.autoRefreshList(true);
            }
        }
    }


    /**
     * Returns the list for the selected tab; before any selection that is position 0.
     */
    public HomePageListHolder getCurrentListPage() {
        return mListPages.get(mCurrentPosition);
    }

}
