/*
 * Horizontal strip of selectable nav items shown in a RecyclerView. config has to be called first:
 * it creates the adapter, whose item views come from a PageNavConfig, and registers a touch
 * listener that stores the tapped index, forwards the tap and redraws every item so each one can
 * mark itself selected. refreshView then pushes the holder's data list into that adapter.
 */
package com.bm001.ehome.fragment.cleaning;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerItemClickListener;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;

import java.util.List;

/**
 * 保洁主页面tab统计项
 */
public class CleaningPageNavHolder extends BaseHolder<List> {

    private RecyclerView mRvPageNav;
    private RecyclerViewAdapter mAdapter;
    /**
     * Index of the last tapped item, which item holders such as CleaningPageNavStatisticstemHolder
     * read to set their selected state. It starts at 0, so the first item starts out selected.
     */
    public int mOperationItemIndex;

    @Override
    protected void initViewConfig() {
        mRvPageNav = $(R.id.rv_page_nav);
        // Horizontal layout, not reversed.
        RecyclerView.LayoutManager layoutManagerParts = new LinearLayoutManager(UIUtils.getContext(), RecyclerView.HORIZONTAL, false) {
        };
        mRvPageNav.setLayoutManager(layoutManagerParts);
    }

    @Override
    public void refreshView() {
        // Before config there is no adapter, so a refresh does nothing. A null or empty list does
        // not clear the adapter; it only redraws the rows the adapter already has.
        if (mAdapter != null) {
            if (data != null && data.size() != 0) {
                mAdapter.updateData(data);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_page_nav;
    }

    /**
     * 配置列表数据
     *
     * @param dataList       列表数据
     * @param pageNavConfig  item 点击动作实现
     */
    public void config(List dataList, final PageNavConfig pageNavConfig) {

        // Replaces any earlier adapter, and each call to config also registers another touch
        // listener on the same RecyclerView.
        mAdapter = new RecyclerViewAdapter(dataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
                BaseViewHolder holder = pageNavConfig.getViewHolder(viewGroup);
                if (holder != null) {
                    // Gives the item holder this holder as its parent so it can read
                    // mOperationItemIndex when it draws.
                    holder.mParentBaseHolder = CleaningPageNavHolder.this;
                    holder.setListViewHolder(null);
                    return holder.getViewHolder();
                }
                return null;
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(final ViewGroup viewGroup, final BaseViewHolder customItemViewHolder) {
                // Custom item holders are not used by this strip.
                return null;
            }
        };

        //mRvPageNav 点击事件
        mRvPageNav.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), mRvPageNav, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemIndex) {
                //记录选中项
                mOperationItemIndex = itemIndex;
                // The index is stored before the tap is forwarded, so the callback and the redraw
                // that follows both see the new selection.
                pageNavConfig.onItemClick(view, itemIndex);
                if (mAdapter != null) {
                    // Redraws every row so the old selection clears and the new one shows.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        }));
        mRvPageNav.setAdapter(mAdapter);
    }

    public interface PageNavConfig {
        RecyclerBaseViewHolder getViewHolder(ViewGroup listItemRoot);

        void onItemClick(View view, int itemIndex);
    }
}
