// Stand-in for Android-PickerView (com.contrarywind), not served: a vertical wheel built on ScrollView, one
// TextView row per item. The row in the middle band (between the divider lines) is the current item: a drag or
// fling snaps to the nearest row, and tapping a row picks it; both call onItemSelected. setCurrentItem is silent.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends ScrollView {

    public enum DividerType {
        FILL
    }

    private final LinearLayout mRows;
    private final Paint mPaint = new Paint();
    private final Runnable mSettle = this::settle;
    private WheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private String mLabel = "";
    private int mCurrent;
    private int mVisibleCount = 5;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mDividerColor = 0xFFD5D5D5;
    private float mTextSize = 16;
    private float mLineSpacing = 1.6f;
    private boolean mTouching;
    private boolean mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrent = clamp(mCurrent);
        rebuild();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        mCurrent = clamp(index);
        restyle();
        scrollTo(0, mCurrent * itemHeight());
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        rebuild();
    }

    public void setTextSize(float size) {
        mTextSize = size;
        rebuild();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacing = multiplier;
        rebuild();
    }

    public void setItemsVisibleCount(int count) {
        mVisibleCount = Math.max(1, count);
        requestLayout();
    }

    public void setTextColorOut(int color) {
        mTextColorOut = color;
        restyle();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        restyle();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    // Only FILL (lines across the whole width) exists here, which is what is drawn.
    public void setDividerType(DividerType type) {
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, count() - 1));
    }

    private int itemHeight() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics());
        return Math.max(1, (int) (px * 1.2f * mLineSpacing));
    }

    private void rebuild() {
        mRows.removeAllViews();
        for (int i = 0; i < count(); i++) {
            final int index = i;
            Object item = mAdapter.getItem(i);
            TextView row = new TextView(getContext());
            row.setText((item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item)) + mLabel);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setOnClickListener(v -> pick(index));
            mRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight()));
        }
        restyle();
        requestLayout();
    }

    private void restyle() {
        for (int i = 0; i < mRows.getChildCount(); i++) {
            ((TextView) mRows.getChildAt(i)).setTextColor(i == mCurrent ? mTextColorCenter : mTextColorOut);
        }
    }

    private void pick(int index) {
        setCurrentItem(index);
        if (mListener != null) {
            mListener.onItemSelected(mCurrent);
        }
    }

    private void settle() {
        if (!mDragged || mTouching) {
            return;
        }
        mDragged = false;
        int index = clamp(Math.round(getScrollY() / (float) itemHeight()));
        scrollTo(0, index * itemHeight());
        if (index != mCurrent) {
            pick(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        mDragged |= action == MotionEvent.ACTION_MOVE;
        if (!mTouching) {
            removeCallbacks(mSettle);
            postDelayed(mSettle, 100);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mDragged && !mTouching) {
            removeCallbacks(mSettle);
            postDelayed(mSettle, 100);
        }
    }

    // The wheel is mVisibleCount rows tall unless the layout fixes its height; padding lets the first and last
    // rows reach the middle band.
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int itemHeight = itemHeight();
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightSpec) : mVisibleCount * itemHeight;
        int pad = Math.max(0, (height - itemHeight) / 2);
        if (mRows.getPaddingTop() != pad) {
            mRows.setPadding(0, pad, 0, pad);
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mDragged) {
            scrollTo(0, mCurrent * itemHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (Color.alpha(mDividerColor) == 0) {
            return;
        }
        mPaint.setColor(mDividerColor);
        float top = getScrollY() + mRows.getPaddingTop();
        float bottom = top + itemHeight();
        canvas.drawLine(0, top, getWidth(), top, mPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mPaint);
    }
}
