// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: shared tab row, one TextView per tab. A tap on a
// new tab selects it and calls onTabSelect, a tap on the current one calls onTabReselect; setCurrentTab is silent.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private final boolean mFill;
    private final boolean mSegment;
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    /**
     * Only standard view attributes take effect here: the library's tl_ styling attributes in
     * attrs, such as tl_indicator_color and tl_textsize, are ignored, and the sizes below are
     * fixed.
     */
    TabStrip(Context context, AttributeSet attrs, boolean fill, boolean segment) {
        super(context, attrs);
        mFill = fill;
        mSegment = segment;
        setFillViewport(fill);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= mTabs.getChildCount()) {
            return;
        }
        mCurrentTab = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = tab(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Colours are fixed in this stub, where the library takes them from tl_textSelectColor
            // and tl_textUnselectColor.
            tab.setTextColor(mSegment ? (selected ? 0xFFFFFFFF : 0xFF3F85FF) : (selected ? 0xFF333333 : 0xFF999999));
            tab.setBackgroundColor(mSegment && selected ? 0xFF3F85FF : 0);
            onTabStyled(i, selected);
        }
        View current = tab(position);
        smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        invalidate();
    }

    void onTabStyled(int position, boolean selected) {
    }

    void onTabClicked(int position) {
    }

    TextView tab(int position) {
        return (TextView) mTabs.getChildAt(position);
    }

    void clearTabs() {
        mTabs.removeAllViews();
        mCurrentTab = 0;
    }

    void addTab(CharSequence title) {
        final int position = mTabs.getChildCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(14);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(v -> {
            if (position == mCurrentTab) {
                if (mListener != null) {
                    mListener.onTabReselect(position);
                }
                return;
            }
            setCurrentTab(position);
            onTabClicked(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        });
        mTabs.addView(tab, mFill ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    // Underline under the current tab (segment tabs show a filled background instead).
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSegment || mCurrentTab >= mTabs.getChildCount()) {
            return;
        }
        View current = tab(mCurrentTab);
        float height = 2 * getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFF3F85FF);
        canvas.drawRect(current.getLeft(), getHeight() - height, current.getRight(), getHeight(), mPaint);
    }
}
