/*
 * Shows each view holder's root view as one ViewPager page and uses that view as the page key.
 */
package com.bm001.arena.basis;

import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.basis.holder.IViewHolder;
import com.bm001.arena.util.UIUtils;

import java.util.List;

/**
 * 每页是一个视图持有者的ViewPager适配器
 */
public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private final List<? extends IViewHolder> mPages;

    public PagerAdapter(List<? extends IViewHolder> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPages.get(position).getRootView();
        // A holder's view may still have a parent from earlier use, and addView throws when the
        // child already has one.
        UIUtils.removeSelfFromParent(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the holder keeps it, so it can be added again later.
        container.removeView((View) object);
    }
}
