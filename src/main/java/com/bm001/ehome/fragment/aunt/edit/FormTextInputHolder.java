/*
 * Form row holder for formType "input", which PageFormHolder builds from holder_form_text_input.
 * initViewConfig looks up the title, required flag, input, arrow and split views only as local
 * variables, and refreshView leaves the row as it was inflated.
 */
package com.bm001.ehome.fragment.aunt.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.ehome.R;

public class FormTextInputHolder extends BaseHolder<FormItemData> {
    @Override
    public void refreshView() {

    }

    @Override
    protected void initViewConfig() {
        TextView tvTitle = $(R.id.tv_title);
        TextView tvRequireFlag = $(R.id.tv_require_flag);
        EditText etInput = $(R.id.et_input);
        View ifArrow = $(R.id.iftv_arrow);
        View vSplit = $(R.id.v_bottom_split);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_text_input;
    }
}
