// Stand-in for PopTabView (com.ccj.poptabview), not served: builds the reported {ids, names} from chosen items.
package com.ccj.poptabview.loader;

import com.ccj.poptabview.base.BaseFilterTabBean;

import java.util.Collection;

public class ResultLoaderImp {

    public String[] result(Collection<BaseFilterTabBean> chosen) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        String sep = "";
        for (BaseFilterTabBean item : chosen) {
            ids.append(sep).append(item.getTab_id() == null ? "" : item.getTab_id());
            names.append(sep).append(item.getTab_name() == null ? "" : item.getTab_name());
            sep = ",";
        }
        return new String[]{ids.toString(), names.toString()};
    }
}
