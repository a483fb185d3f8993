/*
 * Hosts the scheduling screen: a job-type filter dialog, a search box, and 14 day tabs, each a
 * CleaningSchedulingDayHolder inside a ViewPager. mSearchText and mCheckedList are public shared
 * state that every day page reads when it builds a query. Confirming the filter, submitting a
 * search and selecting a tab each reload only the page at mCurrentPosition; other pages pick up
 * the new filters when they are next selected. The job types offered in the dialog come from one
 * asynchronous request made during initViewConfig.
 */
package com.bm001.ehome.fragment.cleaning.scheduling;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bm001.arena.android.action.dialog.DefaultBottomDialog;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.PagerAdapter;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.holder.IViewHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.pg.bm.module.holder.SelectBoxItemHolder;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.JobType;
import com.bm001.ehome.fragment.cleaning.CleaningSearchHolder;
import com.flyco.tablayout.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleaningSchedulingHolder extends BaseHolder implements ViewPager.OnPageChangeListener {
    /**
     * Starts empty, and day pages send it only when non-empty. It is overwritten by each search
     * callback.
     */
    public String mSearchText = "";
    /**
     * Holds the items checked at the last confirm of the filter dialog. Day pages read their value
     * fields to build jobIntensionsList.
     */
    public List<ChooseFilterItemData> mCheckedList = new ArrayList<>(5);
    public CleaningSearchHolder mCleaningSearchHolder;
    /**
     * Defaults to 0, the today tab. It is updated in onPageSelected before the refresh that uses
     * it.
     */
    private int mCurrentPosition;
    private List<IViewHolder> mListPages;
    /**
     * Stays null until the job type request succeeds with a non-null list.
     */
    private List<JobType> mJobTypeList;

    @Override
    public void refreshView() {

    }

    @Override
    protected void initViewConfig() {
        findViewById(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DefaultBottomDialog().show(ArenaBaseActivity.getForegroundActivity(), R.layout.dialog_choose_job, new DefaultBottomDialog.IDefaultDialogConfig() {
                    @Override
                    public void configView(View dialogView, DefaultBottomDialog defaultDialog) {
                        // A fresh item list is built on every dialog opening. The OK handler reads
                        // the checked flags from these same objects.
                        List chooseDataList = new ArrayList();

                        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                defaultDialog.close();
                            }
                        });

                        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK replaces the whole selection with the currently checked
                                // items, while cancel leaves mCheckedList untouched. If no job
                                // types were loaded, the list is empty and confirming clears any
                                // previous filter.
                                mCheckedList.clear();
                                for (ChooseFilterItemData itemData : (List<ChooseFilterItemData>)chooseDataList) {
                                    if (itemData.checked) {
                                        mCheckedList.add(itemData);
                                    }
                                }
                                defaultDialog.close();

                                refreshCurrentPage();
                            }
                        });

                        RecyclerView rvDataList = dialogView.findViewById(R.id.rv_data_list);
                        // Three columns. Default params of MATCH_PARENT width and WRAP_CONTENT
                        // height make each cell fill its column width.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(UIUtils.getContext(), 3) {
                            @Override
                            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                            }
                        };
                        rvDataList.setLayoutManager(gridLayoutManager);

                        // If the job type request has not answered yet, or failed, no options are
                        // shown.
                        if (mJobTypeList != null && mJobTypeList.size() != 0) {

                            for (JobType jobType : mJobTypeList) {
                                ChooseFilterItemData itemData = new ChooseFilterItemData(jobType.name, jobType.id);
                                chooseDataList.add(itemData);

                                // Previous choices are restored by value equality, because each
                                // opening creates new item objects. An id checked earlier shows as
                                // checked again.
                                if (mCheckedList.size() != 0) {
                                    for (ChooseFilterItemData checkedData : mCheckedList) {
                                        if (checkedData.value.equals(itemData.value)) {
                                            //设置该数据为已选择
                                            itemData.checked = true;
                                        }
                                    }
                                }
                            }

                        }

                        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(chooseDataList, false, null, 0, null) {
                            @Override
                            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                                BaseViewHolder<ChooseFilterItemData> selectBoxItemHolder = new SelectBoxItemHolder(parent, 3, -1, false,null);
                                selectBoxItemHolder.setListViewHolder(null);
                                return selectBoxItemHolder.getViewHolder();
                            }

                            @Override
                            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                                return null;
                            }
                        };
                        rvDataList.setHasFixedSize(true);
                        rvDataList.setAdapter(recyclerViewAdapter);
                    }
                });
            }
        });

        //添加搜索页面
        LinearLayout searchContainer = (LinearLayout) $(R.id.ll_search_container);
        mCleaningSearchHolder = new CleaningSearchHolder();
        searchContainer.addView(mCleaningSearchHolder.getRootView());
        // A search only stores the text and refreshes the current day. Other days apply it when
        // selected, since onPageSelected also refreshes.
        mCleaningSearchHolder.config("请输入客户手机号姓名，家政员手机号", true, new CleaningSearchHolder.IInputCallback() {
            @Override
            public void input(String text) {
                mSearchText = text;

                refreshCurrentPage();
            }
        });

        //添加时间导航
        SlidingTabLayout timeNavTL = (SlidingTabLayout) $(R.id.tl_time_nav);
        mListPages = new ArrayList<>(15);

        //计算从今天开始14天的日期
        Date currentDate = new Date();
        List titles = new ArrayList<>(15);
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
        // Builds exactly 14 pages, starting today. Indexes 0 to 2 get the today, tomorrow and
        // day-after labels, and from index 3 the title is the MM-dd date plus the weekday.
        // currentDate advances at the end of each pass, so each title and each day holder uses its
        // own day.
        for (int i = 0; i < 14; i++) {
            if (i == 0) {
                //今天
                titles.add(" 今天(" + DateUtil.getWeekNumberText(currentDate) + ") ");
            }else if (i == 1) {
                //明天
                titles.add(" 明天(" + DateUtil.getWeekNumberText(currentDate) + ") ");
            }else if (i == 2) {
                //后天
                titles.add(" 后天(" + DateUtil.getWeekNumberText(currentDate) + ") ");
            }else {
                //把日期作为标题
                titles.add(shortFormat.format(currentDate) + "(" + DateUtil.getWeekNumberText(currentDate) + ")");
            }

            // Every day page gets this holder as its parent, which is how it reads mSearchText and
            // mCheckedList.
            mListPages.add(new CleaningSchedulingDayHolder(currentDate, this));

            //加一天
            currentDate = DateUtil.addDay(currentDate, 1);
        }

        ViewPager vpDayList = (ViewPager) $(R.id.vp_day_list);
        vpDayList.setAdapter(new PagerAdapter(mListPages));

        // Titles and pages are added in the same loop, so tab i always labels page i.
        timeNavTL.setViewPager(vpDayList, (String[]) titles.toArray(new String[titles.size()]));

        vpDayList.addOnPageChangeListener(this);

        // Requests a single page of up to 500 job types. pageNum 0 with pageSize 500 means types
        // beyond the first 500 are not loaded.
        Map params = new HashMap(3);
        params.put("cateId", 11);
        params.put("showCateId", 2);

        params.put("pageNum", 0);
        params.put("pageSize", 500);
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/product/queryDictionary", params, JobType.class, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData responseData) {
                // Only a non-null list replaces mJobTypeList. On failure or an empty response it
                // keeps its previous value, which is null on first load.
                if (responseData != null && responseData.dataList != null) {
                    mJobTypeList = responseData.dataList;
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored first because refreshCurrentPage reads mCurrentPosition to pick
        // the page.
        mCurrentPosition = position;
        refreshCurrentPage();
    }

    private void refreshCurrentPage() {
        // mListPages holds only CleaningSchedulingDayHolder instances, so the cast holds. It must
        // not run before initViewConfig has filled the list.
        CleaningSchedulingDayHolder dayHolder = (CleaningSchedulingDayHolder) mListPages.get(mCurrentPosition);
        dayHolder.refreshView();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
