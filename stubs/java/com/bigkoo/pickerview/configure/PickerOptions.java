// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: the settings a builder hands to its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context mContext;
    public OnTimeSelectListener mTimeSelectListener;
    public OnTimeSelectChangeListener mTimeSelectChangeListener;
    public OnOptionsSelectListener mOptionsSelectListener;
    public OnOptionsSelectChangeListener mOptionsSelectChangeListener;
    public CustomListener mCustomListener;
    public int mLayoutRes;
    public boolean mIsDialog;
    public boolean mRestoreItem;
    public int mTextSize = 18;
    public int mDividerColor = 0xFFD5D5D5;
    public int mTextColorOut = 0xFFA8A8A8;
    public int mTextColorCenter = 0xFF2A2A2A;
    public float mLineSpacing = 1.6f;
    public Calendar mDate;
    public Calendar mStartDate;
    public Calendar mEndDate;
    public boolean[] mType = {true, true, true, false, false, false};
    public String[] mLabels = new String[6];
    public int mSelect1;

    public PickerOptions(Context context) {
        mContext = context;
    }
}
