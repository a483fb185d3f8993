/*
 * Grey loading-text footer for SpringView that can be switched off for good when load-more runs
 * without any drag.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SpringView的默认底部
 */
public class DefaultFooter extends TextView {
    /**
     * Read by SpringView.canPullUp; once false, dragging up no longer triggers load-more.
     */
    private boolean mEnable = true;

    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setText("正在加载...");
        // 12 dp of vertical padding in pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    /**
     * 自动加载更多时不用拖动底部
     */
    public void hidden() {
        mEnable = false;
        setVisibility(GONE);
    }

    boolean isEnable() {
        return mEnable;
    }
}
