/*
 * Reserves space above each row that starts a new section and paints a grey band with the section
 * text into it. getItemOffsets and onDraw both decide through isSectionStart, which compares a
 * row's section with the one before it. The list held here must therefore be the adapter's list in
 * the same order, and setData has to follow every data change in the adapter.
 */
package com.bm001.arena.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.map.item.City;

import java.util.List;

/**
 * 城市列表的分组标题：每组第一个城市上方画出分组字母
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSectionHeight;
    private final int mTextLeft;

    public SectionItemDecoration(Context context, List<City> data) {
        mData = data;
        mBgPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.parseColor("#888888"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        // 28dp is converted to pixels once at construction; the text inset is half of that height.
        mSectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        mTextLeft = mSectionHeight / 2;
    }

    public void setData(List<City> data) {
        mData = data;
    }

    private boolean isSectionStart(int position) {
        // Out-of-range positions, including NO_POSITION (-1) for views being removed, get no
        // header.
        if (mData == null || position < 0 || position >= mData.size()) {
            return false;
        }
        // Example: sections A, A, B give headers at positions 0 and 2.
        return position == 0 || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, isSectionStart(parent.getChildAdapterPosition(view)) ? mSectionHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isSectionStart(position)) {
                // The band fills the offset area directly above the child, from its top minus the
                // header height down to its top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - mSectionHeight, parent.getWidth() - parent.getPaddingRight(),
                        bottom, mBgPaint);
                // Centres the text vertically: the band's middle minus half of ascent plus
                // descent; ascent is negative, so this moves the baseline down.
                float baseline = bottom - mSectionHeight / 2f - (fm.ascent + fm.descent) / 2;
                c.drawText(mData.get(position).getSection(), parent.getPaddingLeft() + mTextLeft, baseline, mTextPaint);
            }
        }
    }
}
