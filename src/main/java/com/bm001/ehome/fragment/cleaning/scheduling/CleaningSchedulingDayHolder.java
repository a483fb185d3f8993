/*
 * One day's page in the scheduling pager. The constructor fixes the day's start and end from the
 * given date. The page then builds a paged list that posts to auntCleanServiceScheduleStatistics.
 * Its filters are read at query time from the parent CleaningSchedulingHolder's mCheckedList and
 * mSearchText, so the parent only has to call refreshView after changing them. Tapping a row opens
 * an AuntSchedulingInfoPopup with that aunt's data and this page's day.
 */
package com.bm001.ehome.fragment.cleaning.scheduling;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingData;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleaningSchedulingDayHolder extends BaseHolder {
    private final Date mStartTime;
    private final Date mEndTime;
    private final CleaningSchedulingHolder mCleaningSchedulingHolder;
    private LinerListHolder<CleaningSchedulingData> mLinerListHolder;

    /**
     * The parent reference and both day bounds are assigned before initHolder(null). The list
     * built in initViewConfig, its item holders and its query parameters all read these fields.
     */
    public CleaningSchedulingDayHolder(Date startTime, CleaningSchedulingHolder cleaningSchedulingHolder) {
        mCleaningSchedulingHolder = cleaningSchedulingHolder;
        //计算一天的开始时间与结束时间
        mStartTime = DateUtil.setTime(startTime, -1, -1, 0, 0, 0);
        mEndTime = DateUtil.setTime(startTime, -1, -1, 23, 59, 59);

        initHolder(null);
    }

    @Override
    protected void initViewConfig() {
        mLinerListHolder = new LinerListHolder<CleaningSchedulingData>() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list's loaded data, so the popup receives the exact
                // CleaningSchedulingData behind the tapped row.
                CleaningSchedulingData listData = getListData(position);
                showAuntSchedulingInfo(listData);
            }

            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                return new SchedulingListItem(parent, mStartTime, mEndTime);
            }

            @Override
            protected List doLoadMoreTask(int indexPage) {
                JSONObject params = configQueryParam(indexPage);
                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/cleanserviceorder/auntCleanServiceScheduleStatistics", params.toJSONString(), CleaningSchedulingData.class);
                List dataList = data != null ? data.dataList : new ArrayList(0);
                return dataList;
            }

            @Override
            protected int getSpacing() {
                // Integer division gives the divider thickness. For example, a getDip10() of 30 px
                // yields a 3 px line, and any value under 10 yields 0.
                return UIUtils.getDip10() / 10;
            }

            @Override
            protected int getSpacingColor() {
                return Color.parseColor("#E0E0E0");
            }

            @Override
            protected int getListBGColor() {
                return Color.WHITE;
            }

            @Override
            protected int getOneScreentDataSize() {
                return 20;
            }

            @Override
            protected boolean drawTopDecoration() {
                return false;
            }
        };

        LinearLayout rootContainer = (LinearLayout) findViewById(R.id.page_root);
        rootContainer.addView(mLinerListHolder.getRootView());
    }

    private void showAuntSchedulingInfo(CleaningSchedulingData listData) {
        // The popup is attached to whichever activity is in the foreground, is destroyed on
        // dismiss, and may be as wide as the screen.
        new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                .isDestroyOnDismiss(true)
                .maxWidth(UIUtils.getScreenWidth())
                .asCustom(new AuntSchedulingInfoPopup(ArenaBaseActivity.getForegroundActivity(), mStartTime, listData))
                .show();
    }

    @Override
    public void refreshView() {
        // Before initViewConfig has built the list this does nothing. Afterwards it reloads the
        // list, which re-reads the parent's current search text and job filter.
        if (mLinerListHolder != null) {
            mLinerListHolder.autoRefreshList(true, true);
        }
    }

    private JSONObject configQueryParam(int indexPage) {
        // The request always carries pageNum, startTime and endTime. The job and search filters
        // are added only when they are set.
        JSONObject params = new JSONObject();

        List<ChooseFilterItemData> jobList = mCleaningSchedulingHolder.mCheckedList;
        // An empty or null job selection sends no jobIntensionsList key at all, instead of an
        // empty array. Each entry is the value of one checked ChooseFilterItemData.
        if (jobList != null && jobList.size() != 0) {
            JSONArray jobIntensionsList = new JSONArray();
            for (ChooseFilterItemData filterData : jobList) {
                jobIntensionsList.add(filterData.value);
            }
            params.put("jobIntensionsList", jobIntensionsList);

        }
        // The list's page index is shifted down by one, so indexPage 1 is sent as pageNum 0.
        params.put("pageNum", indexPage - 1);


        // The search text is sent as phoneAndName only when non-empty. Because the parent starts
        // with "", the first query carries no text filter.
        if (!TextUtils.isEmpty(mCleaningSchedulingHolder.mSearchText)) {
            params.put("phoneAndName", mCleaningSchedulingHolder.mSearchText);
        }
        //设置起始时间
        params.put("startTime", mStartTime.getTime());

        //设置结束时间
        params.put("endTime", mEndTime.getTime());
        return params;
    }


    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling_day;
    }
}
