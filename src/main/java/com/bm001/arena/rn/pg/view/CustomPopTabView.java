/*
 * Filter bar for RN that lets JS rename one group's tab label on the view provided by PopTabView.
 */
package com.bm001.arena.rn.pg.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ccj.poptabview.PopTabView;

/**
 * RN使用的筛选栏，可以由JS修改分组的标签名
 */
public class CustomPopTabView extends PopTabView {

    public CustomPopTabView(Activity activity) {
        super(activity);
    }

    /**
     * 设置分组标签显示的文字
     */
    public void settingTabName(int groupIndex, String name) {
        // groupIndex is used directly as a child index. An index out of range, or a child that is
        // not a TextView, leaves the view unchanged.
        View tab = getChildAt(groupIndex);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(name);
        }
    }
}
