/*
 * Centred popup that lists the invite prizes passed in as InviteActiveData, and asks the server
 * whether an invite activity is in progress. onCreate wires the buttons and calls initList.
 * initList copies prizeList into the adapter's list and then starts queryInviteActiveInProgress. A
 * response with state 2 stores the progress data and shows the invite button. That stored data is
 * what the invite click passes to InviteActivePopup.openInviteRegister. It is also what onDismiss
 * hands back to WorkspaceHolder.showInviteActiveEnterIcon, so both see null if no state-2 reply
 * arrived first.
 */
package com.bm001.ehome.fragment.workspace.invite;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.SpaceItemDecoration;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.workspace.WorkspaceHolder;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveData;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveInProgressData;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveItemData;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

public class InviteActiveListPopup extends CenterPopupView implements View.OnClickListener {

    private final InviteActiveData mInviteActiveData;
    /**
     * Stays null until the query returns state 2.
     */
    private InviteActiveInProgressData mInviteActiveInProgressData;
    private RecyclerView mRvList;
    private List<InviteActiveItemData> mActiveList;
    private View mMoreInviteActiveBtn;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Optional; when null, dismissing updates nothing outside the popup.
     */
    private final WorkspaceHolder mWorkspaceHolder;

    public InviteActiveListPopup(Context context, InviteActiveData inviteActiveData,
                                 WorkspaceHolder workspaceHolder) {
        super(context);
        this.mInviteActiveData = inviteActiveData;
        this.mWorkspaceHolder = workspaceHolder;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_invite_active_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Made visible only by a state-2 query result.
        mMoreInviteActiveBtn = findViewById(R.id.tv_invite);
        mMoreInviteActiveBtn.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        initList();
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeSec");
    }

    private void initList() {
        mRvList = (RecyclerView) findViewById(R.id.rv_active_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity());
        mRvList.setLayoutManager(linearLayoutManager);

        // The prizes are copied into a list the adapter owns. A null data object or a null
        // prizeList gives an empty list.
        mActiveList = new ArrayList<>(5);
        if (mInviteActiveData != null && mInviteActiveData.prizeList != null) {
            mActiveList.addAll(mInviteActiveData.prizeList);
        }

        mRecyclerViewAdapter = new RecyclerViewAdapter(mActiveList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each row receives this popup so that its button can close it.
                BaseViewHolder<InviteActiveItemData> viewHolder = new InviteActiveListItemHolder(parent, InviteActiveListPopup.this);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                // No custom item holders are supplied; every row uses the holder above.
                return null;
            }

        };
        // Rows are separated by a 0.8 × dp10 decoration in the given colour.
        mRvList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), 1, Color.parseColor("#EB243C"), (int) (UIUtils.getDip10() * 0.8), 0, false));

        mRvList.setHasFixedSize(true);
        mRvList.setAdapter(mRecyclerViewAdapter);

        // Started last, after the adapter is attached, so the reply can only update views that
        // already exist.
        queryInviteActiveInProgress();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Passes whatever progress data is held, including null when the query failed or returned
        // another state.
        if (mWorkspaceHolder != null) {
            mWorkspaceHolder.showInviteActiveEnterIcon(mInviteActiveInProgressData);
        }
    }

    private void queryInviteActiveInProgress() {
        BizNetworkHelp.getInstance()
                .postAsyncHttp("/b/activity/queryAction", InviteActiveInProgressData.class, new BizNetworkHelp.HttpCallBack<InviteActiveInProgressData>() {
                    @Override
                    public void onSuccess(SimpleResponseData<InviteActiveInProgressData> value) {
                        UIUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // State 2 is the only state that stores the data and shows the
                                // join button.
                                if (value != null && value.data != null && value.data.state == 2) {
                                    mInviteActiveInProgressData = value.data;
                                    mMoreInviteActiveBtn.setVisibility(VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.tv_invite) {
            dismiss();
            // Passes the stored progress data, which is null unless a state-2 reply arrived.
            InviteActivePopup.openInviteRegister(mInviteActiveInProgressData);
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeSecParticipateCount");
        }
    }
}
