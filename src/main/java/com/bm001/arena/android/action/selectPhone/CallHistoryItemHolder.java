/*
 * Renders one call-log row: showView writes the date, the number, and the call type joined to the
 * duration (for example 呼出 followed by 2分5秒) into the three TextViews that initViewConfig looks
 * up.
 */
package com.bm001.arena.android.action.selectPhone;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectPhone.bean.CallHistory;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;

public class CallHistoryItemHolder extends RecyclerBaseViewHolder<CallHistory> {
    private TextView tvDuration;
    private TextView tvTime;
    private TextView tvPhone;

    public CallHistoryItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        tvTime.setText(data.date);
        tvPhone.setText(data.number);
        // A call with an empty duration shows only its type, such as 未接.
        tvDuration.setText(data.type+data.duration);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_phone_call_history_list_item;
    }

    @Override
    protected void initViewConfig() {
        tvDuration = findViewById(R.id.tv_duration);
        tvTime = findViewById(R.id.tv_time);
        tvPhone = findViewById(R.id.tv_phone);
    }
}
