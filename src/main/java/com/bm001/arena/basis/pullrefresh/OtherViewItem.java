/*
 * Contract for a non-data list row that supplies its view type, slot and holder.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 列表中数据以外的Item：position -1 为底部之前，0 为列表开头，大于等于1为固定位置
 */
public interface OtherViewItem {
    int getItemType();

    int getPosition();

    BaseViewHolder getItemHolder();
}
