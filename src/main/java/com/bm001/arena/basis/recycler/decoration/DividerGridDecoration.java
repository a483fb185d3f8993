/*
 * Adds spacing around the cells of a grid. Every cell gets a left and top inset, and only the
 * cells on the trailing edges get the right and bottom insets. This keeps a gap at the outer
 * border without doubling the gap between neighbours. The vertical and horizontal branches use the
 * same position arithmetic and swap which edge they treat as the end of the grid.
 */
package com.bm001.arena.basis.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * leftRight is used for left and right insets, and topBottom for top and bottom insets, both in
 * pixels.
 */
public class DividerGridDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public DividerGridDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent's layout manager must be a GridLayoutManager, because any other type fails
        // this cast.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int count = layoutManager.getItemCount();
        // mod is the number of items in the last, partly filled row. It is 0 when the last row is
        // full.
        int mod = count % layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {// 垂直方向
            // When the last row is full, it holds the final spanCount positions. For example,
            // count 6 and span 3 give positions above 2, which are 3, 4 and 5.
            if (mod == 0 && position > count - layoutManager.getSpanCount() - 1){ // 最后一行
                outRect.bottom = topBottom;
            }else if (mod != 0 && position > count - (mod) - 1){ // 最后一行
                outRect.bottom = topBottom;
            }
            // 最后一列
            if ((position + 1) % layoutManager.getSpanCount() == 0) {
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        } else {// 水平方向
            if (mod == 0 && position > count - layoutManager.getSpanCount() - 1){ // 最后一列
                outRect.right = leftRight;
            }else if (mod != 0 && position > count - (mod) - 1) { // 最后一列
                outRect.right = leftRight;
            }
            // 最后一行
            if ((position + 1) % layoutManager.getSpanCount() == 0) {
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        }
    }
}
