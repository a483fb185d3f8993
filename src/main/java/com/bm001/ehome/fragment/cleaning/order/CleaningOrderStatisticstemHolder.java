/*
 * Renders one text label in a list and marks it selected when its index matches the parent
 * CleaningPageNavHolder's mOperationItemIndex.
 */
package com.bm001.ehome.fragment.cleaning.order;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavHolder;

public class CleaningOrderStatisticstemHolder extends RecyclerBaseViewHolder<String> {
    private TextView mTvName;

    public CleaningOrderStatisticstemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void showView() {
        mTvName.setText(data);
        //设置状态
        if (mParentBaseHolder != null && mParentBaseHolder instanceof CleaningPageNavHolder) {
            CleaningPageNavHolder parentBaseHolder = (CleaningPageNavHolder) mParentBaseHolder;
            // The selected flag is recomputed on every bind, so only the item whose index equals
            // mOperationItemIndex is highlighted. Items bound under any other kind of parent keep
            // whatever selected state they already had.
            mHolderRootView.setSelected(parentBaseHolder.mOperationItemIndex == mItemIndex);
        }
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_order_statistics;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
