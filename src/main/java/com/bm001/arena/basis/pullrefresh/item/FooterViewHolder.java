/*
 * List footer holder that shows a hint text and a loading spinner, can take a custom view at its
 * top and can recolor its background. The layout is basis_list_footer, and the hint and spinner
 * are found through the base holder's $ lookup.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.R;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.util.UIUtils;

/**
 * 列表底部：加载提示、自定义View
 */
public class FooterViewHolder extends BaseViewHolder<String> {
    private TextView mTvHint;

    @Override
    protected int getViewLayout() {
        return R.layout.basis_list_footer;
    }

    @Override
    protected void initViewConfig() {
        mTvHint = $(R.id.tv_footer_hint);
    }

    @Override
    public void refreshView() {
    }

    public void setCustomView(View customView) {
        // Only added when the root is a LinearLayout; the view is first detached from any old
        // parent, because addView rejects a child that already has one, then inserted at index 0
        // above the hint.
        if (customView != null && mHolderRootView instanceof LinearLayout) {
            UIUtils.removeSelfFromParent(customView);
            ((LinearLayout) mHolderRootView).addView(customView, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setBGColor(int color) {
        // -1 means keep the current background; as an ARGB int, -1 equals opaque white 0xFFFFFFFF,
        // which this check therefore also skips.
        if (color != -1) {
            mHolderRootView.setBackgroundColor(color);
        }
    }

    public void showHint(String hint) {
        // A null hint leaves the previous text in place.
        if (hint != null) {
            mTvHint.setText(hint);
        }
    }

    /**
     * 加载更多进行中显示加载圈，提示文字一直显示
     */
    public void show(boolean show) {
        $(R.id.pb_footer_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
