/*
 * Callback that receives the selected start and end times together with the picker's view.
 */
package com.bm001.arena.rn.pg.bm.module.view;

import android.view.View;

import java.util.Date;

/**
 * 双时间选择器的选中回调：开始时间和结束时间
 */
public interface OnDoubleTimeSelectListener {
    void onTimeSelect(Date date1, Date date2, View v);
}
