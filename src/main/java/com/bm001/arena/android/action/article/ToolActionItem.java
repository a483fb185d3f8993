/*
 * One toolbar entry, which is a leaf action carrying a JavaScript order or a Runnable, a color
 * swatch carrying shapeBg, or a group whose mChilds fill a second list. The adapter reads and
 * changes the public fields directly, toggling checked and copying it into lastChecked on taps.
 * Every constructor sets needCheckedFlag and ifCanNotChecked to true and mFlag to 0 before
 * applying its arguments.
 */
package com.bm001.arena.android.action.article;

import android.graphics.drawable.GradientDrawable;

import java.util.List;

    /**
     * ifCanNotChecked true lets a tap toggle checked, while false makes each tap set it to true.
     * mFlag equal to FLAG_ONLY lets the adapter re-run this entry's order when another command
     * follows it.
     */
    public class ToolActionItem {
    public static final int FLAG_ONLY = 1;

    /**名称*/
    public String name;
    /**javascript*/
    public String order;
    /**回调逻辑*/
    public Runnable clickRunable;
    /**菜单值*/
    public List<ToolActionItem> mChilds;
    /**按钮是否是选中状态*/
    public boolean checked;
    /**是否需要显示按钮选中状态*/
    public boolean needCheckedFlag;
    /**绘制圆点图形*/
    public GradientDrawable shapeBg ;
    /**该按钮是否可以取消选中*/
    public boolean ifCanNotChecked;
    /**按钮选中取消时用于判断是否需要回退按钮上一个操作*/
    public boolean lastChecked;
    /**相关状态标识*/
    public int mFlag;
    /**图标*/
    public int icon;

    public ToolActionItem(String name) {
        // The cast picks the Runnable overload, since a bare null would match the String and
        // GradientDrawable overloads too.
        this(name,(Runnable)null);
    }

    public ToolActionItem(String name, GradientDrawable shapeBg, boolean ifChecked) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.checked = ifChecked;
        this.shapeBg = shapeBg;
    }

    public ToolActionItem(String name, GradientDrawable shapeBg) {
        this(name, shapeBg, false);
    }

    public ToolActionItem(String name, String order) {
        this(name, order, false);
    }

    public ToolActionItem(String name, String order, boolean ifChecked) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.order = order;
        this.checked = ifChecked;
    }

    /**
     * mFlag is first reset to 0 like the other constructors and then replaced with flag.
     */
    public ToolActionItem(String name, String order, int flag) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.order = order;
        this.mFlag = flag;
    }

    /**
     * The boolean sets needCheckedFlag, not checked. Passing false makes taps run the Runnable
     * without any selection highlight.
     */
    public ToolActionItem(String name, Runnable clickRunable, boolean ifItemChecked) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.clickRunable = clickRunable;
        this.needCheckedFlag = ifItemChecked;
    }

    public ToolActionItem(String name, Runnable clickRunable) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.clickRunable = clickRunable;
    }

    public ToolActionItem(String name, List<ToolActionItem> childs, int icon) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.mChilds = childs;
        this.icon = icon;
    }

    public ToolActionItem(String name, List<ToolActionItem> childs) {
        this.needCheckedFlag = true;
        this.ifCanNotChecked = true;
        this.mFlag = 0;
        this.name = name;
        this.mChilds = childs;
    }


}
