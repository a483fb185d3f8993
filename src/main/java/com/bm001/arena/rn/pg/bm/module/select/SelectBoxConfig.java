/*
 * Settings for a select box: title, single or multiple mode (multiple unless changed), tick,
 * long-press, confirm-button and preselect options, a selection cap, custom data handler configs
 * and columns per row.
 */
package com.bm001.arena.rn.pg.bm.module.select;

import com.bm001.arena.rn.pg.bm.module.holder.CustomDataHandlerConfig;

import java.util.List;

public class SelectBoxConfig {

    public static final int SELECT_TYPE_SINGLE = 0;
    public static final int SELECT_TYPE_MULTIPLE = 1;

    public String title;

    /**
     * 0 单选；1多选
     */
    public int selectType = SELECT_TYPE_MULTIPLE;
    /**
     * 多选类型 或需要打钩
     */
    public boolean needSelectedTick;
    /**
     * 多选类型 长按多选
     */
    public boolean needLongPress;
    /**
     * 多选类型 明确按钮点击
     */
    public boolean needOkBtn = true;
    /**
     * 多选类型 多选，预勾中
     */
    public boolean needCheckPre;
    /**
     * 多选类型 最大可选择数量
     */
    public int maxSelectSize;

    public List<CustomDataHandlerConfig> mCustomDataHandlerConfigs;

    /**
     * 一行显示几列, 默认3
     */
    public int lineShowNum = 3;
}
