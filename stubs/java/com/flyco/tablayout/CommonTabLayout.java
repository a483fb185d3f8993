// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: equal-width tabs from CustomTabEntity items,
// with the entity's selected/unselected icon (if any) above the title.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {
    private ArrayList<CustomTabEntity> mEntities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true, false);
    }

    /**
     * Empty data leaves no tabs here; the library throws IllegalStateException instead.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // new data (e.g. counts in the titles) keeps the current tab, as the library does
        int current = getCurrentTab();
        mEntities = tabEntities;
        clearTabs();
        for (CustomTabEntity entity : tabEntities) {
            addTab(entity.getTabTitle());
        }
        setCurrentTab(current < tabEntities.size() ? current : 0);
    }

    @Override
    void onTabStyled(int position, boolean selected) {
        CustomTabEntity entity = mEntities.get(position);
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        tab(position).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }
}
