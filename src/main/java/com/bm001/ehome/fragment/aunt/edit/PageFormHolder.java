/*
 * Builds a form by turning each FormItemData in its list into a row holder chosen by formType and
 * appending that row's root view to ll_form_root. Each refresh removes every row and creates new
 * holders, so no row state survives from one refresh to the next.
 */
package com.bm001.ehome.fragment.aunt.edit;

import android.widget.LinearLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.ehome.R;

import java.util.List;

public class PageFormHolder extends BaseHolder<List<FormItemData>> {
    private LinearLayout mLlFormRoot;

    @Override
    protected void initViewConfig() {
        mLlFormRoot = $(R.id.ll_form_root);
    }

    @Override
    public void refreshView() {
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        if (mLlFormRoot.getChildCount() != 0) {
            mLlFormRoot.removeAllViews();
        }
        if (data != null) {
            for (FormItemData dataItem : data) {
                //创建对应holder开始
                BaseHolder formItemHolder = null;
                // Only "input" maps to a holder, and items of any other type are skipped. A null
                // formType throws from the string switch.
                switch (dataItem.formType) {
                    case "input":
                        formItemHolder = new FormTextInputHolder();
                        break;
                }
                //创建对应holder结束
                if (formItemHolder != null) {
                    mLlFormRoot.addView(formItemHolder.getRootView());
                    formItemHolder.setData(dataItem);
                }
            }

        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_page_form;
    }
}
