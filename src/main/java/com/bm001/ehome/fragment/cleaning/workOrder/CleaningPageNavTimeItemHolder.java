/*
 * Draws one text item of a nav row: it shows the string, marks itself selected when its index
 * equals the parent nav holder's mOperationItemIndex, and optionally gives itself a fixed width so
 * that a set number of items fill the screen width.
 */
package com.bm001.ehome.fragment.cleaning.workOrder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningPageNavHolder;

public class CleaningPageNavTimeItemHolder extends RecyclerBaseViewHolder<String> {

    private TextView mTvName;
    /**
     * Number of items meant to share the screen width; 0 leaves the layout width from the XML
     * untouched.
     */
    private final int mFullScreenSize;
    private View mSplit;

    public CleaningPageNavTimeItemHolder(ViewGroup parent, int fullScreenSize) {
        super(parent);
        mFullScreenSize = fullScreenSize;
    }

    @Override
    protected void showView() {
        mTvName.setText(data);
        // Selection is read from the parent each time the item is drawn, so the parent changes its
        // index and redraws to move the highlight.
        if (mParentBaseHolder != null && mParentBaseHolder instanceof CleaningPageNavHolder) {
            CleaningPageNavHolder navHolder = (CleaningPageNavHolder) mParentBaseHolder;
            mTvName.setSelected(navHolder.mOperationItemIndex == mItemIndex);
        }
        if (mFullScreenSize != 0) {
            ViewGroup.LayoutParams layoutParams = mTvName.getLayoutParams();
            // Width is the screen width divided by the item count, less half of getDip10(); for a
            // 1080 px screen, 4 items and getDip10() of 30, that gives 270 - 15 = 255 px.
            layoutParams.width = UIUtils.getScreenWidth() / mFullScreenSize - UIUtils.getDip10() / 2;
            mTvName.setLayoutParams(layoutParams);
            // The last slot hides its divider; for 4 items that is index 3.
            if (mItemIndex + 1 == mFullScreenSize) {
                mSplit.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mSplit = $(R.id.split);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_page_nav_time;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
