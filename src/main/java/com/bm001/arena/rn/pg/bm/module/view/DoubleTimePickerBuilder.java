/*
 * Fluent builder for a picker with two groups of time wheels. Most setters write straight into one
 * shared PickerOptions, which configures the first group and the picker as a whole. The *2 setters
 * store the second group's date, range and visible fields in their own fields. build() passes both
 * to a new DoubleTimePickerView. Every setter returns this, so calls can be chained in any order
 * before build.
 */
package com.bm001.arena.rn.pg.bm.module.view;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;

/**
 * 构建双时间选择器（开始时间、结束时间两组滚轮），第二组的日期、范围和类型用 *2 方法设置
 */
public class DoubleTimePickerBuilder {
    private final PickerOptions mOptions;
    private final OnDoubleTimeSelectListener mListener;
    /**
     * Second group's initial date; if it stays null, the view starts that group at the current
     * time.
     */
    private Calendar mDate2;
    private Calendar mStartDate2;
    private Calendar mEndDate2;
    /**
     * Default visibility for the second group's wheels, in year, month, day, hour, minute, second
     * order: the date is shown and the time of day is hidden.
     */
    private boolean[] mType2 = {true, true, true, false, false, false};

    public DoubleTimePickerBuilder(Context context, OnDoubleTimeSelectListener listener) {
        mOptions = new PickerOptions(context);
        mListener = listener;
    }

    public DoubleTimePickerBuilder setDividerColor(int color) {
        mOptions.mDividerColor = color;
        return this;
    }

    public DoubleTimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.mLineSpacing = multiplier;
        return this;
    }

    public DoubleTimePickerBuilder setDate(Calendar date) {
        mOptions.mDate = date;
        return this;
    }

    public DoubleTimePickerBuilder setDate2(Calendar date) {
        mDate2 = date;
        return this;
    }

    /**
     * Range of the first group. A null bound falls back in the view to 1900-01-01 00:00:00 or
     * 2100-12-31 23:59:59.
     */
    public DoubleTimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.mStartDate = startDate;
        mOptions.mEndDate = endDate;
        return this;
    }

    public DoubleTimePickerBuilder setRangDate2(Calendar startDate, Calendar endDate) {
        mStartDate2 = startDate;
        mEndDate2 = endDate;
        return this;
    }

    public DoubleTimePickerBuilder isDialog(boolean isDialog) {
        mOptions.mIsDialog = isDialog;
        return this;
    }

    public DoubleTimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        mOptions.mLayoutRes = layoutRes;
        mOptions.mCustomListener = listener;
        return this;
    }

    public DoubleTimePickerBuilder setContentTextSize(int size) {
        mOptions.mTextSize = size;
        return this;
    }

    /**
     * Each flag shows (true) or hides (false) the wheel at the same index, from year through
     * second; missing trailing entries count as hidden.
     */
    public DoubleTimePickerBuilder setType(boolean[] type) {
        mOptions.mType = type;
        return this;
    }

    public DoubleTimePickerBuilder setType2(boolean[] type) {
        mType2 = type;
        return this;
    }

    /**
     * Both groups share these six labels, which are applied by index to year, month, day, hour,
     * minute and second.
     */
    public DoubleTimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mOptions.mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public DoubleTimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /**
     * Reads the builder's current state once, so later setter calls do not affect a picker that is
     * already built.
     */
    public DoubleTimePickerView build() {
        return new DoubleTimePickerView(mOptions, mListener, mDate2, mStartDate2, mEndDate2, mType2);
    }
}
