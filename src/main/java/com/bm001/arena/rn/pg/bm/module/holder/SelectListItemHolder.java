/*
 * Row holder for the single-choice bottom sheet: it shows the item's label and an optional tick. A
 * tap on an unchecked item with a numeric value of -999 or below goes to customSelectHandle.
 * Otherwise the callback's checked may consume the tap. Only when no callback exists, or checked
 * returns false, does the holder flip the item's flag itself. It has no selection limit and sends
 * no completion notice.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;

public class SelectListItemHolder extends RecyclerBaseViewHolder<ChooseFilterItemData> {

    private final SelectListBottomPopup.SelectCallback mSelectCallback;
    private TextView mStvName;
    private View mIvTick;

    public SelectListItemHolder(ViewGroup viewGroup, SelectListBottomPopup.SelectCallback selectCallback) {
        super(viewGroup);
        this.mSelectCallback = selectCallback;
    }

    @Override
    protected void showView() {
        mStvName.setText(data.text);
        mStvName.setSelected(data.checked);

        triggerTick();
    }

    /**
     * When needCheckedTick is false the tick's visibility is never changed and stays as the layout
     * defines it.
     */
    private void triggerTick() {
        if (data.needCheckedTick) {
            if (data.checked) {
                if (mIvTick.getVisibility() != View.VISIBLE) {
                    mIvTick.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvTick.getVisibility() != View.INVISIBLE) {
                    mIvTick.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_list_item;
    }

    @Override
    protected void initViewConfig() {
        mIvTick = $(R.id.iv_tick);
        mStvName = (TextView) $(R.id.stv_name);
        mStvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2.1.判断 是否 打开 自定义选项
                boolean isCustomOpen = false;
                // A value that does not parse leaves valueNum at 0, so only numeric values of -999
                // or below open the custom option.
                if (!data.checked) {  // 只判断 未选择的状态
                    int valueNum = 0;
                    try {
                        valueNum = Integer.parseInt(data.value);
                    } catch (NumberFormatException e) {
                    }
                    if (valueNum <= -999 && null != mSelectCallback) {
                        isCustomOpen = true;
                        mSelectCallback.customSelectHandle(data);
                    }
                }
                if (isCustomOpen) return;  // 2.1.如果打开了 自定义选项，则不执行后面逻辑

                // 2.2.判断是否有自定义 选中事件
                if (null != mSelectCallback && mSelectCallback.checked(data))
                    return;  // 2.2.如果有自定义选中事件，则不执行后面逻辑

                // 3.切换 数据的 选中状态
                data.checked = !data.checked;  // 改变 数据的 选中状态
                // Reached only when the callback did not consume the tap; the new state is shown
                // but nobody is notified.
                mStvName.setSelected(data.checked);

                // 3.触发打勾
                triggerTick();
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

}
