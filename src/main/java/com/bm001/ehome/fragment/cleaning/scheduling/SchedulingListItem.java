/*
 * Shows one worker's schedule row: the name, plus one timeline block per item, clamped to a 6:00
 * to 21:00 window. The window's edges are worked out once in the constructor from the dates passed
 * in. showView parses each item's start and end strings, fits them into that window, adds the
 * customer name as the label, then gives the whole list to the timeline view.
 */
package com.bm001.ehome.fragment.cleaning.scheduling;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingData;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingTimeData;
import com.bm001.ehome.fragment.cleaning.scheduling.view.SchedulingTimeLineData;
import com.bm001.ehome.fragment.cleaning.scheduling.view.SchedulingTimeLineView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchedulingListItem extends RecyclerBaseViewHolder<CleaningSchedulingData> {


    private TextView mTvName;

    private final Date mStarTime;
    private final Date mEndTime;
    private SchedulingTimeLineView mStvTimeLine;

    private final Date mStartPointDate;
    private final Date mEndPointDate;

    public SchedulingListItem(ViewGroup parent, Date startTime, Date endTime) {
        super(parent);
        this.mStarTime = startTime;
        this.mEndTime = endTime;

        // new Date copies keep the objects handed to DateUtil.setHour apart from the caller's
        // startTime and endTime.
        mStartPointDate = DateUtil.setHour(new Date(startTime.getTime()), 6);
        mEndPointDate = DateUtil.setHour(new Date(endTime.getTime()), 21);


    }


    @Override
    protected void showView() {

        mTvName.setText(data.auntName);
        if (data.itemList != null) {
            // The list is sized to the item count, though items that fail to parse are left out of
            // it.
            List<SchedulingTimeLineData> timeLineDataList = new ArrayList<>(data.itemList.size());
            for (CleaningSchedulingTimeData timeData : data.itemList) {
                try {
                    // If either string fails to parse, the empty catch below drops only this item
                    // and the loop goes on to the next.
                    Date startDate = DateUtil.DATE_FORMATER_FULL.parse(timeData.startTime);
                    Date endDate = DateUtil.DATE_FORMATER_FULL.parse(timeData.endTime);

                    SchedulingTimeLineData timeLineData = new SchedulingTimeLineData();
                    // An item that starts before the window is pinned to 6:00, so its block starts
                    // at the timeline's left edge; for example, 05:30 becomes 6:00.
                    if (startDate.getTime() < mStartPointDate.getTime()) {
                        timeLineData.startHour = 6;
                        timeLineData.startMinute = 0;
                    } else {
                        timeLineData.startHour = DateUtil.getHour(startDate);
                        timeLineData.startMinute = DateUtil.getMinute(startDate);
                    }

                    // An item that ends after the window is pinned to 21:00 with minute 0; for
                    // example, 22:15 becomes 21:00, so the block stops at the last cell.
                    if (endDate.getTime() > mEndPointDate.getTime()) {
                        timeLineData.endHour = 21;
                        timeLineData.endMinute = 0;
                    } else {
                        timeLineData.endHour = DateUtil.getHour(endDate);
                        timeLineData.endMinute = DateUtil.getMinute(endDate);
                    }
                    timeLineData.text = timeData.customerName;
                    timeLineDataList.add(timeLineData);
                } catch (ParseException ignore) {
                }
            }
            // If every item fails to parse, an empty list is passed and the timeline draws only
            // its grid lines.
            mStvTimeLine.setSchedulingTimeLineDataList(timeLineDataList);
        } else {
            // A recycled row must not keep the previous row's blocks.
            mStvTimeLine.setSchedulingTimeLineDataList(null);
        }
    }

    @Override
    protected void initViewConfig() {
        mTvName = $(R.id.tv_name);
        mStvTimeLine = $(R.id.stv_time_line);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_scheduling_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
