/*
 * Reports how a select box closed: cancelled, or finished with tapped and long-pressed item lists.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;

import java.util.List;

/**
 * describe: 选择结果回调
 */
public interface ISelectBoxCallback {

    void cancel();

    void selectFinish(List<ChooseFilterItemData> checkDataList, List<ChooseFilterItemData> longPressDataList);
}
