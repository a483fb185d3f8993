// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: equal-width segmented tabs from titles.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true, true);
    }

    /**
     * Empty titles: the library throws.
     */
    public void setTabData(String[] titles) {
        clearTabs();
        for (String title : titles) {
            addTab(title);
        }
        setCurrentTab(0);
    }
}
