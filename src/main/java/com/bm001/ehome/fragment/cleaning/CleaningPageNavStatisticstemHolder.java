/*
 * Item view for CleaningPageNavHolder that shows one string label and marks its root selected when
 * its index equals the parent's mOperationItemIndex. For example, with mOperationItemIndex 2 only
 * the row at index 2 is selected.
 */
package com.bm001.ehome.fragment.cleaning;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.ehome.R;

/**
 * 保洁主页面tab统计item
 */
public class CleaningPageNavStatisticstemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvName;

    public CleaningPageNavStatisticstemHolder(ViewGroup listItemRoot) {
        super(listItemRoot);
    }

    @Override
    protected void showView() {
        mTvName.setText(data);
        // If the parent is not a CleaningPageNavHolder, the selected state is not touched, so a
        // recycled view keeps whatever state it already had.
        if (mParentBaseHolder != null && mParentBaseHolder instanceof CleaningPageNavHolder) {
            CleaningPageNavHolder baseHolder = (CleaningPageNavHolder) mParentBaseHolder;
            mHolderRootView.setSelected(baseHolder.mOperationItemIndex == mItemIndex);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_page_nav_statistics;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void initViewConfig() {
        mTvName = $(R.id.tv_name);
    }
}
