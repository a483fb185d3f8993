/*
 * Supplies the string that identifies a list data item.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 列表数据项的唯一标识，局部刷新时用来判断数据是否变化
 */
public interface IPullRefreshDataItem {
    String getDataKey();
}
