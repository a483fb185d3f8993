/*
 * Maps a position to a custom item type and creates the BaseViewHolder for that type.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

/**
 * 列表自定义类型的Item加载
 */
public interface IListCustomViewLoader {
    BaseViewHolder getCustomItemViewHolder(ViewGroup parent, int itemType);

    int getCustomItemViewType(int position);
}
