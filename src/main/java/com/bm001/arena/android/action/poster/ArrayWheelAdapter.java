/*
 * Keeps a reference to the given list rather than a copy, so later changes to that list show up in
 * the wheel.
 */
package com.bm001.arena.android.action.poster;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * 滚轮的数据适配器，按顺序显示列表中的各项
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        // Out-of-range indexes, such as -1 or the list size, return null instead of throwing.
        if (index >= 0 && index < mItems.size()) {
            return mItems.get(index);
        }
        return null;
    }
}
