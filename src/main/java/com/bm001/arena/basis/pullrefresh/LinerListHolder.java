/*
 * Fixes the layout choices of RecyclerListHolder for a linear list. Pull-down, automatic pull-down
 * and push-up loading are enabled, as is the top decoration; grid layout is off. Padding is zero,
 * there are no extra items and no custom scroll listener, and items carry no ids. Subclasses
 * override any of these.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.util.UIUtils;

import java.util.List;

public abstract class LinerListHolder<T> extends RecyclerListHolder<T> {
    @Override
    protected boolean isEnableDownPull() {
        return true;
    }

    @Override
    protected boolean drawTopDecoration() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    protected void setListView(RecyclerView recyclerList) {

    }

    @Override
    protected int getSpacing() {
        // Half of UIUtils.getDip10() with integer division. For example, 30 gives 15 and 31 also
        // gives 15.
        int dp10 = UIUtils.getDip10();
        return dp10 / 2;
    }

    @Override
    protected int getItemCount() {
        return 0;
    }

    @Override
    protected RecyclerView.OnScrollListener getCustomOnScrollListener() {
        return null;
    }

    @Override
    protected boolean isLinerLayout() {
        return true;
    }

    @Override
    protected boolean isGridLayout() {
        return false;
    }


    @Override
    protected int getTopPadding() {
        return 0;
    }

    @Override
    protected int getLeftPadding() {
        return 0;
    }

    @Override
    protected int getRightPadding() {
        return 0;
    }

    @Override
    protected int getBottomPadding() {
        return 0;
    }

    @Override
    protected List<OtherViewItem> getOtherItemList() {
        return null;
    }

    @Override
    protected boolean isEnableUpPush() {
        return true;
    }

    @Override
    protected String getDataItemId(T t) {
        // Every item gets a null id unless a subclass overrides this.
        return null;
    }


    @Override
    protected boolean isEnableAutoDownPull() {
        return true;
    }


}
