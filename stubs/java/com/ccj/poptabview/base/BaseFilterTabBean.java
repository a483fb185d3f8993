// Stand-in for PopTabView (com.ccj.poptabview), not served: one filter item (id + display name).
package com.ccj.poptabview.base;

public class BaseFilterTabBean {
    private String mTabId;
    private String mTabName;

    public String getTab_id() {
        return mTabId;
    }

    public void setTab_id(String tabId) {
        mTabId = tabId;
    }

    public String getTab_name() {
        return mTabName;
    }

    public void setTab_name(String tabName) {
        mTabName = tabName;
    }
}
