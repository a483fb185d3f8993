/*
 * One row of the prize list inside InviteActiveListPopup. It shows the row's count, unit text and
 * info. Its "used" button dismisses the owning popup, then navigates by the row's page code. Page
 * 102 switches MainActivity to its aunt page. Any other code opens the route configured for that
 * page type in AppManager.
 */
package com.bm001.ehome.fragment.workspace.invite;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.manager.MessageGotoRouteConfig;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.workspace.invite.bean.InviteActiveItemData;

import java.util.List;

public class InviteActiveListItemHolder extends RecyclerBaseViewHolder<InviteActiveItemData> {

    private TextView mTvMoney;
    private TextView mTvUnit;
    private TextView mTvDesc;

    /**
     * May be null, in which case the button navigates without dismissing anything.
     */
    private final InviteActiveListPopup mInviteActiveListPopup;

    public InviteActiveListItemHolder(ViewGroup parent, InviteActiveListPopup inviteActiveListPopup) {
        super(parent);
        this.mInviteActiveListPopup = inviteActiveListPopup;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_invite_active_list_item;
    }

    @Override
    protected void initViewConfig() {
        mTvMoney = (TextView) $(R.id.tv_money);
        mTvUnit = (TextView) $(R.id.tv_unit);
        mTvDesc = (TextView) $(R.id.tv_desc);

        findViewById(R.id.tv_used).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInviteActiveListPopup != null) {
                    mInviteActiveListPopup.dismiss();
                }
                // Page 102 is handled natively and never looks up a route. If the foreground
                // activity is not MainActivity, the tap does nothing more.
                if (data.page == 102) {
                    Activity activity = ArenaBaseActivity.getForegroundActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).gotoAuntPage();
                    }
                    return;
                }

                // Uses the first config whose pageType matches and then stops. A missing list, no
                // match or an empty route leaves the tap with no navigation.
                List<MessageGotoRouteConfig> routeConfigList = AppManager.getInstance().getMessageGotoRouteConfigList();
                if (routeConfigList != null) {
                    for (MessageGotoRouteConfig config : routeConfigList) {
                        if (config.pageType == data.page) {
                            String route = config.route;
                            if (!TextUtils.isEmpty(route)) {
                                RNActivity.openRNPage(route, "", "");
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        // count is a number, so it is converted before being set as text.
        mTvMoney.setText(String.valueOf(data.count));
        mTvUnit.setText(data.description);
        mTvDesc.setText(data.info);
    }
}
