// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: year/month/day/hour/minute/second wheels
// (shown per setType) limited to the setRangDate range; returnData() hands the picked Date to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final List<WheelView> mWheels;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mTime = Calendar.getInstance();
    private int mDays;

    public TimePickerView(PickerOptions options) {
        super(options);
        mWheels = inflateWheels(6);
        mStart = options.mStartDate != null ? options.mStartDate : calendar(1900, 0, 1, 0, 0, 0);
        mEnd = options.mEndDate != null ? options.mEndDate : calendar(2100, 11, 31, 23, 59, 59);
        // The month, day and time wheels always offer their full spans here, and a pick outside
        // the setRangDate range is simply pulled back to the nearest end by setTime; the library
        // itself narrows the month and day wheels in the first and last year of the range.
        int[][] ranges = {{mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR)}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            WheelView wheel = mWheels.get(i);
            wheel.setVisibility(i < options.mType.length && options.mType[i] ? View.VISIBLE : View.GONE);
            wheel.setLabel(options.mLabels[i]);
            wheel.setAdapter(new Range(ranges[i][0], ranges[i][1]));
            wheel.setOnItemSelectedListener(index -> onWheelChanged());
        }
        setTime(options.mDate != null ? options.mDate.getTime() : new Date());
    }

    public void returnData() {
        if (mOptions.mTimeSelectListener != null) {
            mOptions.mTimeSelectListener.onTimeSelect(mTime.getTime(), getDialogContainerLayout());
        }
    }

    private void onWheelChanged() {
        int year = mStart.get(Calendar.YEAR) + mWheels.get(0).getCurrentItem();
        int month = mWheels.get(1).getCurrentItem();
        Calendar picked = calendar(year, month, 1, mWheels.get(3).getCurrentItem(),
                mWheels.get(4).getCurrentItem(), mWheels.get(5).getCurrentItem());
        picked.set(Calendar.DAY_OF_MONTH, Math.min(mWheels.get(2).getCurrentItem() + 1,
                picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setTime(picked.getTime());
        if (mOptions.mTimeSelectChangeListener != null) {
            mOptions.mTimeSelectChangeListener.onTimeSelectChanged(mTime.getTime());
        }
    }

    private void setTime(Date date) {
        mTime.setTime(date);
        if (mTime.before(mStart)) {
            mTime.setTime(mStart.getTime());
        } else if (mTime.after(mEnd)) {
            mTime.setTime(mEnd.getTime());
        }
        int days = mTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (days != mDays) {
            mDays = days;
            mWheels.get(2).setAdapter(new Range(1, days));
        }
        for (int i = 0; i < 6; i++) {
            int value = mTime.get(FIELDS[i]);
            mWheels.get(i).setCurrentItem(i == 0 ? value - mStart.get(Calendar.YEAR) : i == 2 ? value - 1 : value);
        }
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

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
