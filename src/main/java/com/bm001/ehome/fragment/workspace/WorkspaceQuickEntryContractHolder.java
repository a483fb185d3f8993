/*
 * Shows a fixed contract card: a blue stroke on the shadow view, the name "合同" filled with the
 * same blue, and an empty count. refreshData and refreshView do nothing, so the card stays as
 * initViewConfig leaves it.
 */
package com.bm001.ehome.fragment.workspace;

import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ContractInfo;

import java.util.List;

/**
 * 合同：角标数据为 WorkspaceContractMessageInfo（待履约/待过期/异常），
 * 本工程里没有接口或应答提供它，也没有合同页面的路由，因此卡片只显示名称
 */
public class WorkspaceQuickEntryContractHolder extends BaseViewHolder<List<ContractInfo>> {

    @Override
    protected void initViewConfig() {
        SuperTextView stvShadow = $(R.id.stv_shadow);
        int shadowColor = UIUtils.getColor(R.color.color_blue);
        // If the layout gives no stroke width, SuperTextView falls back to one density-independent
        // pixel, at least 1 px.
        stvShadow.setStrokeColor(shadowColor);

        SuperTextView stvName = $(R.id.stv_item_name);
        stvName.setText("合同");
        stvName.setSolid(shadowColor);
        ((TextView) $(R.id.tv_size)).setText("");
    }

    public void refreshData() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }
}
