/*
 * Called on a list so that it refreshes the other lists in its group.
 */
package com.bm001.arena.basis.pullrefresh;

/**
 * 列表刷新时，同组的其他列表也需要刷新
 */
public interface IRefreshGroupOtherList {
    void refreshGroupOtherList();
}
