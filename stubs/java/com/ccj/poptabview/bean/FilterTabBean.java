// Stand-in for PopTabView (com.ccj.poptabview), not served: a filter item that may hold second-level items.
package com.ccj.poptabview.bean;

import com.ccj.poptabview.base.BaseFilterTabBean;

import java.util.List;

public class FilterTabBean extends BaseFilterTabBean {
    private List<ChildTabBean> mTabs;

    public List<ChildTabBean> getTabs() {
        return mTabs;
    }

    public void setTabs(List<ChildTabBean> tabs) {
        mTabs = tabs;
    }

    public static class ChildTabBean extends BaseFilterTabBean {
    }
}
