// Stand-in for PopTabView (com.ccj.poptabview), not served: reports a tab's chosen items.
// index = tab position, lable = text for the tab, params = chosen ids, value = chosen names (comma-joined).
package com.ccj.poptabview.listener;

public interface OnPopTabSetListener<T> {
    void onPopTabSet(int index, String lable, T params, String value);
}
