// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: up to three option wheels, either linked
// (setPicker: the second/third lists follow the wheel before) or independent (setNPicker); returnData() hands the
// picked indexes to the listener. Items show IPickerViewData text or toString().
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final List<WheelView> mWheels;
    private boolean mLinked;
    private List<T> mOptions1;
    private List<List<T>> mLinked2;
    private List<List<List<T>>> mLinked3;
    private List<T> mOptions2;
    private List<T> mOptions3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheels = inflateWheels(3);
        for (int i = 0; i < 3; i++) {
            final int wheel = i;
            mWheels.get(i).setLabel(i < options.mLabels.length ? options.mLabels[i] : null);
            mWheels.get(i).setOnItemSelectedListener(index -> onWheelChanged(wheel));
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mLinked = true;
        mOptions1 = options1;
        mLinked2 = options2;
        mLinked3 = options3;
        setSelectOptions(mOptions.mSelect1, 0, 0);
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        mLinked = false;
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        setSelectOptions(mOptions.mSelect1, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        column(0, option1);
        column(1, option2);
        column(2, option3);
    }

    public void returnData() {
        if (mOptions.mOptionsSelectListener != null) {
            mOptions.mOptionsSelectListener.onOptionsSelect(current(0), current(1), current(2),
                    getDialogContainerLayout());
        }
    }

    private void onWheelChanged(int wheel) {
        if (mLinked) {
            for (int i = wheel + 1; i < 3; i++) {
                column(i, mOptions.mRestoreItem ? 0 : current(i));
            }
        }
        if (mOptions.mOptionsSelectChangeListener != null) {
            mOptions.mOptionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    private int current(int wheel) {
        return mWheels.get(wheel).getCurrentItem();
    }

    // Fills wheel i with its list (which for linked wheels depends on the wheels before it) and selects position.
    private void column(int i, int position) {
        Object source = i == 0 ? mOptions1 : i == 1 ? (mLinked ? mLinked2 : mOptions2) : (mLinked ? mLinked3 : mOptions3);
        List<?> items = i == 0 ? mOptions1 : !mLinked ? (List<?>) source
                : i == 1 ? at(mLinked2, current(0)) : at(at(mLinked3, current(0)), current(1));
        WheelView wheel = mWheels.get(i);
        wheel.setVisibility(source != null ? View.VISIBLE : View.GONE);
        wheel.setAdapter(new Items(items == null ? Collections.emptyList() : items));
        wheel.setCurrentItem(position);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static class Items implements WheelAdapter<Object> {
        private final List<?> mItems;

        Items(List<?> items) {
            mItems = items;
        }

        @Override
        public int getItemsCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int index) {
            return mItems.get(index);
        }
    }
}
