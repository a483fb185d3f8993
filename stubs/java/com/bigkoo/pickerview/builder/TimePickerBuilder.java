// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: builds a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions mOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.mTimeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mOptions.mTimeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        mOptions.mDividerColor = color;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.mLineSpacing = multiplier;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mOptions.mDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.mStartDate = startDate;
        mOptions.mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        mOptions.mIsDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        mOptions.mLayoutRes = layoutRes;
        mOptions.mCustomListener = listener;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        mOptions.mTextSize = size;
        return this;
    }

    // {year, month, day, hours, minutes, seconds}: which wheels are shown.
    public TimePickerBuilder setType(boolean[] type) {
        mOptions.mType = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mOptions.mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    // Labels are drawn on every row here whatever this says.
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}
