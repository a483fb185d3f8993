/*
 * Binds one ChooseFilterItemData to a cell of a multi-select grid. showView sets the label,
 * margins and tick from the bound item. The click listener set in initViewConfig toggles that
 * item's checked flag. A click passes through ordered guards: custom-option handling, the
 * callback's own checked handler, then the max-selection limit. Only if none of them stops it is
 * the flag flipped on the item itself and checkedItemFinish called.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;

/**
 * 多选框holder
 */
public class SelectBoxItemHolder extends RecyclerBaseViewHolder<ChooseFilterItemData> {

    /**
     * Cells per row, used as the modulus for the right margin; a value of 0 would make that
     * modulus throw ArithmeticException.
     */
    private final int mLineShowNum;
    /**
     * Maximum number of checked items; -1 or 0 turns the limit off.
     */
    private final int mMaxSelectSize;
    /**
     * Preview mode: the label wraps its content, the tick stays hidden and every cell gets a right
     * margin.
     */
    private final boolean mHorizontalPreView;
    private final SelectBoxBottomPopup.SelectCallback mSelectCallback;
    private View mLlItemContainer;
    private SuperTextView mStvName;
    private View mIvTick;

    public SelectBoxItemHolder(ViewGroup viewGroup, int lineShowNum, int maxSelectSize, boolean horizontalPreView,
                               SelectBoxBottomPopup.SelectCallback selectCallback) {
        super(viewGroup);
        this.mLineShowNum = lineShowNum;
        this.mMaxSelectSize = maxSelectSize;
        this.mHorizontalPreView = horizontalPreView;
        this.mSelectCallback = selectCallback;
    }

    @Override
    protected void showView() {
        mStvName.setText(data.text);

        // 处理 自定义选项 样式
        try {
            // Only values starting with "-" are parsed, and any parse failure is swallowed so the
            // plain label stays; for example "-999" or "-1000" shows "+ text", while "-5" or "abc"
            // does not.
            if (data.value.startsWith("-") && Integer.parseInt(data.value) <= -999) {
                mStvName.setText("+ " + data.text);
            }
        } catch (Exception e) {
        }

        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mLlItemContainer.getLayoutParams();
        // With mLineShowNum 3, indexes 0 and 1 get a right margin of 1.2 × getDip10(); index 2
        // gives (2+1) % 3 == 0, so the last cell of each row has no right margin.
        if (((mItemIndex + 1) % mLineShowNum) != 0) {
            ivParams.rightMargin = (int) (UIUtils.getDip10() * 1.2);
        } else {
            ivParams.rightMargin = 0;
        }
        // This overrides the margin just chosen, so in preview every cell gets the same right
        // margin and no bottom margin is set.
        if (mHorizontalPreView) {
            mStvName.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            mIvTick.setVisibility(View.INVISIBLE);
            ivParams.rightMargin = (int) (UIUtils.getDip10() * 1.2);
        } else {
            ivParams.bottomMargin = (int) (UIUtils.getDip10() * 1.2);
        }
        mLlItemContainer.setLayoutParams(ivParams);
        mStvName.setSelected(data.checked);

        triggerTick();
    }

    /**
     * The tick is shown only when the item asks for one and preview mode is off; INVISIBLE keeps
     * its layout space, so the label does not shift.
     */
    private void triggerTick() {
        if (data.needCheckedTick && !mHorizontalPreView) {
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
        return R.layout.holder_select_box_item;
    }

    @Override
    protected void initViewConfig() {
        mLlItemContainer = $(R.id.ll_item_container);
        mIvTick = $(R.id.iv_tick);

        mStvName = (SuperTextView) $(R.id.stv_name);
        mStvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2.1.判断 是否 打开 自定义选项
                boolean isCustomOpen = false;
                // Only an unchecked item can open the custom option; a non-numeric value leaves
                // valueNum at 0 and never counts as custom.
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

                // 2.2.判断是否 有自定义 选中事件
                if (null != mSelectCallback && mSelectCallback.checked(data, false))
                    return;  // 2.2.如果有自定义选中事件，则不执行后面逻辑

                // 2.3.判断是否超过最大选择个数
                if (!data.checked &&  // 只限制 未选择的状态
                        mMaxSelectSize != -1 && mMaxSelectSize != 0 &&
                        null != mSelectCallback &&
                        mSelectCallback.getSelectedSize() == mMaxSelectSize) {
                    // Reached only for an unchecked item when a callback exists and its count
                    // equals the limit; for example, with a limit of 3 and 3 selected, a fourth
                    // tap only shows the toast. Unchecking is never limited.
                    UIUtils.showToastShort("最多选择" + mMaxSelectSize + "个");
                    return;  // 2.3.如果 超过最大选择个数，则不执行后面逻辑
                }

                // 3.1.设置 data 状态
                data.checked = !data.checked;  // 改变 数据的 选中状态
                // The state flips only after every guard has passed, so a blocked click leaves
                // both the data and the view unchanged.
                mStvName.setSelected(data.checked);
                // 3.2.触发打勾
                triggerTick();

                // 4.通知 选择完成
                if (null != mSelectCallback) {
                    // The callback is notified after the view already shows the new state.
                    mSelectCallback.checkedItemFinish(data);
                }
            }
        });
        mStvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press passes true as the second argument; it returns true only when the
                // callback consumes it, otherwise false lets default long-press handling run.
                if (null != mSelectCallback && mSelectCallback.checked(data, true))
                    return true;

                return false;
            }
        });
    }


    @Override
    protected boolean preventRefreshView() {
        return false;
    }

}
