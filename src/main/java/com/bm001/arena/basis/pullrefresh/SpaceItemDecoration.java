/*
 * Spaces RecyclerView items and paints separators between them. getItemOffsets reserves the gaps,
 * either as a single column split half above and half below each item, or as a grid whose width
 * comes from the column count. onDraw then fills a strip of the spacing width after each visible
 * child. It draws the theme's listDivider drawable and a solid rectangle in the given color at the
 * same bounds.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private int mCount;
    private Paint mPaint;
    private Drawable mDivider;
    private int mDividerHeight;
    private final boolean drawTopDecoration;
    //绘制属性（style theme）
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     *
     * @param context
     * @param direction 布局的方向，值同 RecyclerView
     * @param color  item 之间绘 线的颜色
     * @param spaceWidth 所绘制的线的宽度
     * @param column   每行的列数，为0时按单列处理
     * @param drawTopDecoration 是否绘制第一个item 顶部的线条
     */
    public SpaceItemDecoration(Context context, int direction, int color, int spaceWidth, int column, boolean drawTopDecoration) {
        mOrientation = direction;
        mDividerHeight = spaceWidth;
        // 0 selects the single-column offsets; a positive value is the number of grid columns.
        mCount = column;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        // Reads android.R.attr.listDivider from the context theme; the TypedArray is recycled once
        // the drawable has been taken.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        this.drawTopDecoration = drawTopDecoration;
        a.recycle();

    }



    /**
     * 写item 上下左右间隔的地方
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        // Each neighbour gives half the width, so two adjacent items are a full width apart: 10
        // gives 5 + 5. Odd widths lose a pixel to integer division, so 9 gives 4 + 4.
        if (mCount ==0) {
            // The first item gets the full width above it only when drawTopDecoration is set.
            if (childLayoutPosition==0) {
                outRect.top  = drawTopDecoration?mDividerHeight:0;
            } else {
                outRect.top = mDividerHeight/2;
            }
            outRect.bottom = mDividerHeight/2;

            outRect.left = 0;
            outRect.right = 0;
        } else{

            //第一列 不需要左间隙
            if (childLayoutPosition==0 || childLayoutPosition % mCount == 0) {
                outRect.left = 0;
            } else {
                //非第一列 设置左间隙
                outRect.left = mDividerHeight / 2;
            }
            //最后一列 不需要右间隙
            if ((childLayoutPosition + 1) % mCount == 0) {
                outRect.right = 0;
            } else {
                //非第最后一列 设置右间隙
                outRect.right = mDividerHeight / 2;
            }
            //只有第一行 不需要顶部间隙
            if (childLayoutPosition < mCount) {
                outRect.top = 0;
            } else {
                //设置顶部间隙
                outRect.top = mDividerHeight;
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Paints beneath the items; any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);   //垂直
        } else {
            drawHorizontal(c, parent);//水平
        }
    }


    /**
     * 绘制水平线条（实际上是item 的竖线）
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int itemCount = parent.getChildCount();
        // Draws a vertical strip right after every attached child, including the last, spanning
        // the padded height.
        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 绘制垂直线条（实际上是item 的横线）
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int itemCount = parent.getChildCount();

        for (int i = 0; i < itemCount; i++) {
            //屏蔽最后一个item的下间隙
            if (i==itemCount-1){
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            // The rectangle is drawn after the drawable at the same bounds, so an opaque color
            // covers the drawable.
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);


            }
        }
    }
}
