/*
 * Stacks three child cards into one container, in order: the to-do card, the contract card and the
 * notification card. Each refresh of this holder is passed on to every card's refreshData. The
 * list of ContractInfo this holder is typed with is not read here, because each card loads its own
 * data.
 */
package com.bm001.ehome.fragment.workspace;

import android.widget.LinearLayout;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ContractInfo;

import java.util.List;

public class WorkspaceQuickEntryHolder extends BaseViewHolder<List<ContractInfo>> {
    private WorkspaceQuickEntryWaitHolder mWaitHintHolder;
    private WorkspaceQuickEntryContractHolder mContractHolder;
    private WorkspaceQuickEntryNotificationHolder mNotificationHolder;

    @Override
    protected void initViewConfig() {
        LinearLayout llItem = (LinearLayout) findViewById(R.id.ll_item_container);
        mWaitHintHolder = new WorkspaceQuickEntryWaitHolder();
        mContractHolder = new WorkspaceQuickEntryContractHolder();
        mNotificationHolder = new WorkspaceQuickEntryNotificationHolder();

        llItem.addView(mWaitHintHolder.getRootView());
        llItem.addView(mContractHolder.getRootView());
        llItem.addView(mNotificationHolder.getRootView());
    }

    /**
     * The null checks make refreshView do nothing if it runs before initViewConfig has created the
     * cards.
     */
    @Override
    public void refreshView() {
        if (mWaitHintHolder != null) {
            mWaitHintHolder.refreshData();
        }

        if (mContractHolder != null) {
            mContractHolder.refreshData();
        }

        if (mNotificationHolder != null) {
            mNotificationHolder.refreshData();
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry;
    }
}
