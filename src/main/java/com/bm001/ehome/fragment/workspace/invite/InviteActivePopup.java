/*
 * Centred popup that advertises an in-progress invite activity and leads to the invite-register
 * page. onCreate records when it was shown and fills the hint from the activity's prize list.
 * Tapping the invite button or the container closes the popup and calls openInviteRegister. That
 * method is static because InviteActiveListPopup uses it too. onDismiss reports how long the popup
 * stayed open.
 */
package com.bm001.ehome.fragment.workspace.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveInProgressData;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveInProgressItemData;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InviteActivePopup extends CenterPopupView implements View.OnClickListener {

    private final InviteActiveInProgressData mInviteActiveInProgressData;

    private TextView mTvHint;
    private long mShowTime;

    public InviteActivePopup(Context context, InviteActiveInProgressData inviteActiveInProgressData) {
        super(context);
        this.mInviteActiveInProgressData = inviteActiveInProgressData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_invite_active;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mTvHint = findViewById(R.id.tv_hint);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        findViewById(R.id.ll_container).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        // The start time used by onDismiss to work out the display duration.
        mShowTime = new Date().getTime();

        if (mInviteActiveInProgressData != null && mInviteActiveInProgressData.activityPrizeVO != null) {
            for (InviteActiveInProgressItemData activityPrizeVOItem : mInviteActiveInProgressData.activityPrizeVO) {
                // Only prizes with type 1 and target 1 set the hint, with the price divided by
                // 100. The loop does not stop, so the last matching prize wins, and with no match
                // the layout's hint stays.
                if (activityPrizeVOItem.prizeInfoType == 1 && activityPrizeVOItem.prizeTarget == 1) {
                    mTvHint.setText("得" + (activityPrizeVOItem.prizePrice / 100) + "大礼包");
                }
            }
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Map<String, String> params = new HashMap<>(1);
        // Reports whole seconds shown: 7500 ms becomes 7.
        params.put("duration", String.valueOf((new Date().getTime() - mShowTime) / 1000));
        UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHome", params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.tv_invite || id == R.id.ll_container) {
            dismiss();
            openInviteRegister(mInviteActiveInProgressData);
            UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "inviteActivityHomeParticipateCount");
        }
    }

    public static void openInviteRegister(InviteActiveInProgressData inviteActiveInProgressData) {
        Map<String, Object> transParam = new HashMap<>(1);
        // Without progress data the register page opens with no id.
        if (inviteActiveInProgressData != null) {
            transParam.put("id", inviteActiveInProgressData.id);
        }
        RNActivity.openRNPage("InviteRegister", "邀请有礼", "", "", transParam, null);
    }

}
