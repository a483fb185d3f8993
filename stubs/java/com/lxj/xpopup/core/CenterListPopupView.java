// Stand-in for XPopup (com.lxj.xpopup), not served: the built-in centred list (XPopup.Builder.asCenterList),
// a title and one TextView per item; tapping an item dismisses and reports it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    private final String mTitle;
    private final String[] mData;
    private final OnSelectListener mListener;

    public CenterListPopupView(Context context, String title, String[] data, OnSelectListener listener) {
        super(context);
        mTitle = title;
        mData = data;
        mListener = listener;
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected void onCreate() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(mTitle)) {
            row(list, mTitle).setTypeface(Typeface.DEFAULT_BOLD);
        }
        for (int i = 0; i < mData.length; i++) {
            final int position = i;
            row(list, mData[i]).setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelect(position, mData[position]);
                }
            });
        }
        getContentBox().addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView row(LinearLayout list, String text) {
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF333333);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
