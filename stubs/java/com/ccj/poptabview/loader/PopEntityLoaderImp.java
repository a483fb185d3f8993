// Stand-in for PopTabView (com.ccj.poptabview), not served: turns a group's items into menu rows; an item with
// second-level items becomes a header followed by its children.
package com.ccj.poptabview.loader;

import com.ccj.poptabview.base.BaseFilterTabBean;
import com.ccj.poptabview.bean.FilterTabBean;

import java.util.ArrayList;
import java.util.List;

public class PopEntityLoaderImp {

    public List<BaseFilterTabBean> rows(List<BaseFilterTabBean> items) {
        List<BaseFilterTabBean> rows = new ArrayList<>();
        for (BaseFilterTabBean item : items) {
            rows.add(item);
            if (isHeader(item)) {
                rows.addAll(((FilterTabBean) item).getTabs());
            }
        }
        return rows;
    }

    public boolean isHeader(BaseFilterTabBean item) {
        return item instanceof FilterTabBean && ((FilterTabBean) item).getTabs() != null
                && !((FilterTabBean) item).getTabs().isEmpty();
    }
}
