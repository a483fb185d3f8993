// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: scrollable tabs bound to a ViewPager; a tap
// moves the pager, and the selection follows the pager's page.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends TabStrip {
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, false, false);
    }

    /**
     * No adapter-count check here; the library throws on mismatched titles.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        mViewPager = viewPager;
        clearTabs();
        for (String title : titles) {
            addTab(title);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    void onTabClicked(int position) {
        mViewPager.setCurrentItem(position);
    }
}
