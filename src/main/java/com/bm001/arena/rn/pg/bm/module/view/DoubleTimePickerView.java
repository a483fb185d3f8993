/*
 * Picker view that shows a start time and an end time at once. It splits twelve inflated wheels
 * into two WheelTime groups, each with its own date, range and visible fields. Each group rebuilds
 * and clamps its Calendar whenever one of its wheels moves. returnData reads both clamped times
 * and passes them, with the dialog container, to the listener.
 */
package com.bm001.arena.rn.pg.bm.module.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.BasePickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 双时间选择器：布局中前6个滚轮为开始时间（年月日时分秒），后6个为结束时间
 */
public class DoubleTimePickerView extends BasePickerView {
    private final OnDoubleTimeSelectListener mListener;
    private final WheelTime mWheelTime1;
    private final WheelTime mWheelTime2;

    public DoubleTimePickerView(PickerOptions options, OnDoubleTimeSelectListener listener, Calendar date2,
                                Calendar startDate2, Calendar endDate2, boolean[] type2) {
        super(options);
        mListener = listener;
        // The first six wheels drive the start time and the last six the end time. Each subList is
        // a view over the same list.
        List<WheelView> wheels = inflateWheels(12);
        mWheelTime1 = new WheelTime(wheels.subList(0, 6), options.mDate, options.mStartDate, options.mEndDate,
                options.mType, options.mLabels);
        mWheelTime2 = new WheelTime(wheels.subList(6, 12), date2, startDate2, endDate2, type2, options.mLabels);
    }

    /**
     * Reports whatever the two groups currently hold. A listener that is null is skipped.
     */
    public void returnData() {
        if (mListener != null) {
            mListener.onTimeSelect(mWheelTime1.mTime.getTime(), mWheelTime2.mTime.getTime(), getDialogContainerLayout());
        }
    }

    /**
     * 一组时间滚轮，选中的时间限制在范围内
     */
    private static class WheelTime {
        /**
         * Maps wheel index to Calendar field, in the same order as the wheels and the type flags.
         */
        private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        private final List<WheelView> mWheels;
        private final Calendar mStart;
        private final Calendar mEnd;
        /**
         * Selected time. setTime keeps it clamped to the range [mStart, mEnd].
         */
        private final Calendar mTime = Calendar.getInstance();
        /**
         * Length of the day adapter now installed. It starts at 0, so the first setTime always
         * installs a day adapter that fits the month.
         */
        private int mDays;

        WheelTime(List<WheelView> wheels, Calendar date, Calendar start, Calendar end, boolean[] type, String[] labels) {
            mWheels = wheels;
            mStart = start != null ? start : calendar(1900, 0, 1, 0, 0, 0);
            mEnd = end != null ? end : calendar(2100, 11, 31, 23, 59, 59);
            // The year wheel spans the range's years. The month wheel's position is used as
            // Calendar's 0-based month. The 1..31 day range is replaced in setTime by the real
            // length of the month.
            int[][] ranges = {{mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
            for (int i = 0; i < 6; i++) {
                WheelView wheel = mWheels.get(i);
                // A wheel that is hidden still keeps a position, and that position still feeds
                // into the rebuilt time.
                wheel.setVisibility(i < type.length && type[i] ? View.VISIBLE : View.GONE);
                wheel.setLabel(labels[i]);
                wheel.setAdapter(new Range(ranges[i][0], ranges[i][1]));
                // Moving any wheel rebuilds the whole time from all six positions.
                wheel.setOnItemSelectedListener(index -> onWheelChanged());
            }
            setTime(date != null ? date.getTime() : new Date());
        }

        private void onWheelChanged() {
            // The day starts at 1 so that the month cannot roll over before its length is known.
            // For example, with day 31 and month February, the date would otherwise move into
            // March.
            Calendar picked = calendar(mStart.get(Calendar.YEAR) + mWheels.get(0).getCurrentItem(),
                    mWheels.get(1).getCurrentItem(), 1, mWheels.get(3).getCurrentItem(),
                    mWheels.get(4).getCurrentItem(), mWheels.get(5).getCurrentItem());
            // A day beyond the month's end is clamped. For example, position 30 (day 31) in
            // February 2023 gives day 28.
            picked.set(Calendar.DAY_OF_MONTH, Math.min(mWheels.get(2).getCurrentItem() + 1,
                    picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
            setTime(picked.getTime());
        }

        private void setTime(Date date) {
            mTime.setTime(date);
            // A time outside the range snaps to the nearest bound, and the wheels then move to
            // show it.
            if (mTime.before(mStart)) {
                mTime.setTime(mStart.getTime());
            } else if (mTime.after(mEnd)) {
                mTime.setTime(mEnd.getTime());
            }
            // The day wheel is replaced only when the month length changes, for example from 31
            // for January to 28 for February 2023.
            int days = mTime.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (days != mDays) {
                mDays = days;
                mWheels.get(2).setAdapter(new Range(1, days));
            }
            for (int i = 0; i < 6; i++) {
                int value = mTime.get(FIELDS[i]);
                // Year position is counted from the start year, so 2023 with a 2020 start gives 3.
                // Day position is day minus 1. Month, hour, minute and second positions equal
                // their Calendar values.
                mWheels.get(i).setCurrentItem(i == 0 ? value - mStart.get(Calendar.YEAR) : i == 2 ? value - 1 : value);
            }
        }

        private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
            Calendar calendar = Calendar.getInstance();
            // Clearing resets milliseconds and other fields, so the before and after range checks
            // compare whole seconds.
            calendar.clear();
            calendar.set(year, month, day, hour, minute, second);
            return calendar;
        }
    }

    /**
     * Integer adapter over [min, max] inclusive. For example, Range(1, 12) has 12 items, and index
     * 0 gives 1.
     */
    private static class Range implements WheelAdapter<Integer> {
        private final int mMin;
        private final int mMax;

        Range(int min, int max) {
            mMin = min;
            mMax = max;
        }

        @Override
        public int getItemsCount() {
            return mMax - mMin + 1;
        }

        @Override
        public Integer getItem(int index) {
            return mMin + index;
        }
    }
}
