// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: tab tap callback.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
