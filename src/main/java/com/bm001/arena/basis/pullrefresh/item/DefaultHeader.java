/*
 * Grey text header for SpringView, which switches its label between the pull, release and
 * refreshing states.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SpringView的默认头部
 */
public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // 12 dp of vertical padding converted to pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /**
     * release is true once the drag passes SpringView's pull distance.
     */
    void showPull(boolean release) {
        setVisibility(VISIBLE);
        setText(release ? "松开刷新" : "下拉刷新");
    }

    void showRefreshing() {
        setVisibility(VISIBLE);
        setText("正在刷新...");
    }
}
