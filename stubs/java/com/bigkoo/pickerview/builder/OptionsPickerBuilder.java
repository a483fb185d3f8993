// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions mOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.mOptionsSelectListener = listener;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        mOptions.mTextSize = size;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        mOptions.mDividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        mOptions.mSelect1 = option1;
        return this;
    }

    // true: moving a wheel resets the wheels after it to their first item.
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        mOptions.mRestoreItem = restore;
        return this;
    }

    // Labels are drawn on every row here whatever this says.
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        mOptions.mLabels = new String[]{label1, label2, label3};
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int color) {
        mOptions.mTextColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mOptions.mTextColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mOptions.mOptionsSelectChangeListener = listener;
        return this;
    }

    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        mOptions.mLayoutRes = layoutRes;
        mOptions.mCustomListener = listener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mOptions.mIsDialog = isDialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mOptions);
    }
}
