// Stand-in for PopTabView (com.ccj.poptabview), not served: one tab's group (name, type, single 1 / multiple 2, items).
package com.ccj.poptabview.bean;

import com.ccj.poptabview.base.BaseFilterTabBean;

import java.util.List;

public class FilterGroup {
    private String mGroupName;
    private int mGroupType;
    private int mSingleOrMultiply;
    private List<BaseFilterTabBean> mFilterTab;

    public String getTab_group_name() {
        return mGroupName;
    }

    public void setTab_group_name(String name) {
        mGroupName = name;
    }

    public int getTab_group_type() {
        return mGroupType;
    }

    public void setTab_group_type(int type) {
        mGroupType = type;
    }

    public int getSingle_or_mutiply() {
        return mSingleOrMultiply;
    }

    public void setSingle_or_mutiply(int singleOrMultiply) {
        mSingleOrMultiply = singleOrMultiply;
    }

    public List<BaseFilterTabBean> getFilter_tab() {
        return mFilterTab;
    }

    public void setFilter_tab(List<BaseFilterTabBean> filterTab) {
        mFilterTab = filterTab;
    }
}
