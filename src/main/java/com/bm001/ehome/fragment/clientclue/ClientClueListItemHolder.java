/*
 * Shows one customer clue as a list row and wires its buttons. The row's behaviour is split by the
 * parent ClientClueListHolder's mTabIndex. On tab 3 the row offers reassignment, either to the
 * current user through meFollow or to a staff member picked on the "StaffSelect" React Native page
 * through allocationToUser and uploadFollowState. On other tabs the buttons open AddFollowPopup or
 * dial the customer. Server posts run on ThreadManager's long pool and their results are handled
 * back on the main thread, where a success refreshes the list; showView fills the texts and calls
 * configState for the status badge, and clicks are reported to UMeng under "clueView".
 */
package com.bm001.ehome.fragment.clientclue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueInfo;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 线索
 *
 */
public class ClientClueListItemHolder extends RecyclerBaseViewHolder<ClientClueInfo> {

    private TextView mTvName;
    private TextView mTvProduct;
    private TextView mTvAddress;
    private TextView mTvRemark;
    private TextView mTvNewContract;
    private SuperTextView mStvStatus;

    private View mLlLastFollowContainer;
    private TextView mTvLastFollowContent;
    private TextView mTvLastFollowTime;
    private TextView mTvNextFollowTime;
    private TextView mTvWirteFollow;

    /**
     * Owning list: its mTabIndex picks button labels, click actions and badge text, and it is
     * refreshed after a follow-up or assignment succeeds.
     */
    private final ClientClueListHolder mClientClueListHolder;
    /**
     * Supplies the tab definitions read in configState and the refrshCurrentList call used after a
     * phone call.
     */
    private final ClientClueHolder mClientClueHolder;

    public ClientClueListItemHolder(ViewGroup viewGroup, ClientClueListHolder clientClueListHolder, ClientClueHolder clientClueHolder) {
        super(viewGroup);
        mClientClueListHolder = clientClueListHolder;
        mClientClueHolder = clientClueHolder;
        // Both holders are stored before this call because the view setup reads
        // mClientClueListHolder.mTabIndex; this pairs with childCallInitHolder returning true.
        initHolder(null);
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }

    @Override
    protected void initViewConfig() {
        View llAppItemRoot = $(R.id.ll_app_item_root);
        mTvName = $(R.id.tv_name);
        mTvProduct = $(R.id.tv_product);
        mTvAddress = $(R.id.tv_address);
        mTvRemark = $(R.id.tv_remark);
        mTvNewContract = $(R.id.tv_new_contract);
        mStvStatus = $(R.id.stv_status);

        mLlLastFollowContainer = $(R.id.ll_lastfollow_container);
        mTvLastFollowContent = $(R.id.tv_lastfollow_content);
        mTvLastFollowTime = $(R.id.tv_lastfollow_addtime);
        mTvNextFollowTime = $(R.id.tv_next_follow_time);
        mTvWirteFollow = $(R.id.stv_wirte_follow);
        // The action is decided at click time by the tab index: tab 3 starts staff assignment, and
        // any other tab opens a follow-up popup for this row's data.
        mTvWirteFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跟进
                if (mClientClueListHolder.mTabIndex == 3) {
//                    分配线索
                    allocationToUser();
                } else {
                    Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                    // The popup is destroyed on dismiss and cannot be closed by an outside touch
                    // or a drag, so it ends only through its own controls; its Runnable reloads
                    // the list afterwards.
                    new XPopup.Builder(foregroundActivity).isDestroyOnDismiss(true).autoFocusEditText(false)
                            .dismissOnTouchOutside(false).enableDrag(false)
                            .asCustom(new AddFollowPopup(foregroundActivity, data, new Runnable() {
                                @Override
                                public void run() {
//                                刷新列表
                                    if (mClientClueListHolder != null) {
                                        mClientClueListHolder.refreshCurrentList(true, true);
                                    }
                                }
                            })).show();
                }
            }
        });
        TextView tvCallPhone = $(R.id.stv_call_phone);
        tvCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tab 3 this button claims the clue for the current user instead of calling.
                if (mClientClueListHolder.mTabIndex == 3) {
                    // If the current user already owns the clue (dealUserId), a toast is shown and
                    // no request is sent.
                    if (UserInfoManager.getInstance().getUserId().equals(data.dealUserId)) {
                        UIUtils.showToastShort("不能分配给当前归属员工");
                        return;
                    }
//                    我来跟进
                    meFollow(UserInfoManager.getInstance().getUserId(), "线索归属变更为" + UserInfoManager.getInstance().getUserName());
                    Map<String, String> eObject = new HashMap<>(1);
                    eObject.put("type", "写跟进");
                    UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueView", eObject);
                } else {
                    // Any other tab dials the customer, which also logs a follow record.
                    callPhone();
                    Map<String, String> eObject = new HashMap<>(1);
                    eObject.put("type", "打电话");
                    UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueView", eObject);
                }
            }
        });

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is recorded and the home clue page flagged so that returning from
                // the details page can refresh it.
                mListViewHolder.setOperationItemIndex(mItemIndex);
                HomeFragment.needPageOnResumeRefresh(HomePage.clientClue);
                String title = data.customerName;

                Map<String, Object> params = new HashMap<>(1);
                params.put("clueId", data.id);
                // Opens the clue details React Native page, titled with the customer name and
                // keyed by the clue id.
                RNActivity.openRNPage("ClueDetails", title, "e81c", "#3271F6", params, null);

                Map<String, String> eObject = new HashMap<>(1);
                eObject.put("type", "线索条目");
                UMUtil.onEvent(ArenaBaseActivity.getForegroundActivity(), "clueView", eObject);
            }
        });
        // Labels and background are set once here, so a holder keeps the tab-3 look it was created
        // with, while configState reads the tab again on every bind.
        if (mClientClueListHolder.mTabIndex == 3) {
//            来自我
            tvCallPhone.setText("我来跟进");
            mTvWirteFollow.setText("分配给");
            llAppItemRoot.setBackgroundResource(R.drawable.list_item_dcdcdc_bg);
        }
    }

    /**
     * 分配给员工跟进
     */
    private void allocationToUser() {
        // The result callback is installed only when the foreground activity is MainActivity; the
        // staff page is opened in every case.
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        if (foregroundActivity instanceof MainActivity) {
            ((MainActivity) foregroundActivity).setCustomActivityResult(new CustomActivityResult() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only an OK result for the return-param request code with a non-empty payload
                    // triggers the upload, so cancelling the staff page changes nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM) {
//                            选择完员工信息
                            String rnReturnParam = data.getStringExtra(BasisConfigConstant.ActivityRequest.RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM);
                            if (!TextUtils.isEmpty(rnReturnParam)) {
                                uploadFollowState(rnReturnParam);
                            }
                        }
                    }
                }
            });
        }
        Map<String, Object> rnParams = new HashMap<>(2);
        rnParams.put("requestPage", "nativePage");
        // This request code asks the RN page to return its selection, which arrives in the
        // callback above.
        rnParams.put(BasisConfigConstant.ActivityRequest.REQUEST_CODE_KEY, BasisConfigConstant.ActivityRequest.REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM);
        RNActivity.openRNPage("StaffSelect", "员工列表", "0xe65b", null, rnParams, null);
    }

    /**
     * Parses the staff JSON and posts the reassignment. For example, {"id":"7","userName":"X"}
     * sends belongUserId "7" and content "线索归属变更为X" together with this clue's id.
     */
    private void uploadFollowState(String followState) {
        JSONObject jsonObject = JSON.parseObject(followState);
//        员工id
        String belongUserId = jsonObject.getString("id");
        Map<String, Object> param = new HashMap<>(2);
        param.put("id", data.id);
        param.put("belongUserId", belongUserId);
        param.put("content", "线索归属变更为" + jsonObject.getString("userName"));
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // postHttp returns the response directly, so it runs on the long pool rather than
                // the main thread.
                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/clue/assign", param, null);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response shows nothing, a failed one toasts the server's msg, and
                        // a success toasts and reloads the list.
                        if (simpleResponseData != null) {
                            if (simpleResponseData.isSuccess()) {
                                UIUtils.showToastShort("跟进成功");
                                if (mClientClueListHolder != null) {
//                                    刷新当前的列表
                                    mClientClueListHolder.refreshCurrentList(true, true);
                                }
                            } else {
                                UIUtils.showToastShort(simpleResponseData.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same assign endpoint as uploadFollowState, but belongUserId is sent only when
     * userId is non-empty, and the single toast shows either the success text or the server msg.
     */
    private void meFollow(String userId, String content) {
        Map<String, Object> param = new HashMap<>(2);
        param.put("id", data.id);
        param.put("content", content);
        if (!TextUtils.isEmpty(userId)) {
            param.put("belongUserId", userId);
        }
        param.put("content", content);
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/clue/assign", param, null);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (simpleResponseData != null) {
                            UIUtils.showToastShort("" + (simpleResponseData.isSuccess() ? "跟进成功" : simpleResponseData.msg));
                            if (simpleResponseData.isSuccess()) {
                                if (mClientClueListHolder != null) {
                                    mClientClueListHolder.refreshCurrentList(true, true);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void showView() {
        // Every field is rewritten on each bind because the holder is reused for other rows.
        mTvName.setText(data.customerName);
        // Builds "source | product product". For example, source "Web" with products A and B gives
        // "Web | A B", while no source and no products give an empty string.
        String product = "";
        if (!TextUtils.isEmpty(data.source)) {
            product = data.source + " | ";
        }
        if (data.productList != null && data.productList.size() != 0) {
            int length = data.productList.size();
            for (int i = 0; i < length; i++) {
                product += data.productList.get(i).name;
                if (i < length - 1) {
                    product += " ";
                }
            }
        }
        mTvProduct.setText(product);

        configState();

        //            配置地址
        mTvAddress.setVisibility(TextUtils.isEmpty(data.address) ? View.GONE : View.VISIBLE);
        if (mTvAddress.getVisibility() == View.VISIBLE) {
            mTvAddress.setText("地址：" + data.address);
        }
//        注释
        mTvRemark.setVisibility(TextUtils.isEmpty(data.remark) ? View.GONE : View.VISIBLE);
        if (mTvRemark.getVisibility() == View.VISIBLE) {
            mTvRemark.setText("备注：" + data.remark);
        }
        // The contract line appears only when contractVo exists; effectTime and expireTime are
        // millisecond timestamps formatted as days, followed by the product name.
        mTvNewContract.setVisibility(data.contractVo == null ? View.GONE : View.VISIBLE);
        if (mTvNewContract.getVisibility() == View.VISIBLE) {

            Date effectDate = new Date(data.contractVo.effectTime);
            String effectDateString = DateUtil.DATE_FORMATER_DAY.format(effectDate);

            Date expireDate = new Date(data.contractVo.expireTime);
            String expireDateString = DateUtil.DATE_FORMATER_DAY.format(expireDate);
            String productName = data.contractVo.productName;

            mTvNewContract.setText("最新合同：" + effectDateString + "至" + expireDateString + "(" + productName + ")");

        }
        // Cleared first so a reused row does not keep an older next-follow time when the new clue
        // has none.
        mTvNextFollowTime.setText("");
        if (data.lastFollow != null) {
            if (mTvLastFollowContent.getVisibility() != View.VISIBLE) {
                mTvLastFollowContent.setVisibility(View.VISIBLE);
            }
            if (mTvLastFollowTime.getVisibility() != View.VISIBLE) {
                mTvLastFollowTime.setVisibility(View.VISIBLE);
            }
            String followContent = "";
            // A follow with pictures or with empty text is summarised as "更改了线索资料"; otherwise its
            // text is shown with "<br>" tags removed.
            if ((data.lastFollow.picUrlList != null && data.lastFollow.picUrlList.size() != 0)
                    || TextUtils.isEmpty(data.lastFollow.content)) {
                followContent = "更改了线索资料";
            } else {
                followContent = data.lastFollow.content.replace("<br>", "");
            }
            mTvLastFollowContent.setText("跟进：" + followContent);
            // One formatter is shared by all rows and created on first use.
            if (mSimpleDateFormat == null) {
                mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }
            String lastFollowTimeString = "";
            // A formatting exception is swallowed and leaves the time line empty.
            try {
                lastFollowTimeString = "" + mSimpleDateFormat.format(new Date(data.lastFollow.addTime));
                if (!TextUtils.isEmpty(data.lastFollow.addUserName)) {
                    lastFollowTimeString += " " + data.lastFollow.addUserName + "更新";
                }
            } catch (Exception ignore) {
            }

            mTvLastFollowTime.setText(lastFollowTimeString);
            // Zero means no next follow time, so the text stays cleared.
            if (data.lastFollow.nextFollowTime != 0) {
//  下次跟进时间
                mTvNextFollowTime.setText("下次跟进：" + DateUtil.getNewChatTimeSketchy(new Date(data.lastFollow.nextFollowTime).getTime(), false, true, " HH:mm", "yyyy-MM-dd HH:mm"));
            }
        } else {
            // Without a last follow, both follow lines are hidden; the visibility checks skip
            // calls that would change nothing.
            if (mTvLastFollowContent.getVisibility() != View.GONE) {
                mTvLastFollowContent.setVisibility(View.GONE);
            }
            if (mTvLastFollowTime.getVisibility() != View.GONE) {
                mTvLastFollowTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the status badge text and colour from the clue state, then overrides them by tab.
     */
    public void configState() {
//        内容
        String content = "待跟进";
//        底色
        String color = "#F76E3C";
        // States 1, 3, 4, 5 and 9 have their own label and colour; any other value keeps the
        // default "待跟进" in orange.
        switch (data.state) {
            case 1:
//                待跟进
                color = "#F76E3C";
                content = "待跟进";
                break;
            case 3:
//                跟进中
                color = "#36C17B";
                content = "跟进中";
                break;
            case 4:
//                已面试
                color = "#3EC07D";
                content = "已面试";
                break;
            case 5:
//                已签约
                color = "#FABF5A";
                content = "已签约";
                break;
            case 9:
//                已失效
                color = "#999999";
                content = "已失效";
                break;
            default:
        }
        String tabName = mClientClueHolder.mLastClienSearchConditonItem.get(mClientClueListHolder.mTabIndex).name;

        // On tabs 0, 1 and 3, a clue with a last follow shows recency instead of its state,
        // counted in whole days since addTime and rounded down. For example, 80 hours gives 3 and
        // "近期跟进", while 100 hours gives 4 and "4天未跟进".
        if ((mClientClueListHolder.mTabIndex == 0 || mClientClueListHolder.mTabIndex == 1 || mClientClueListHolder.mTabIndex == 3) && data.lastFollow != null) {
//            是否需要配置“近期跟进”
            Date nowDate = new Date();
            Date lastDate = new Date(data.lastFollow.addTime);
            long days = (nowDate.getTime() - lastDate.getTime()) / 1000 / (60 * 60 * 24);
            if (days <= 3) {
                content = "近期跟进";
            } else {
                content = days + "天未跟进";
            }
        }
        // Tab 2 shows the server's contractLabel, which may be empty.
        if (mClientClueListHolder.mTabIndex == 2) {
            content = data.contractLabel;
        }

        // Tab 3 keeps its text but always uses red.
        if (mClientClueListHolder.mTabIndex == 3) {
//            来自我的都是红色的
            color = "#E80D0D";
        }
        // One parsed colour drives both the border and the text.
        int widthPx = Color.parseColor(color);
        mStvStatus.setStrokeColor(widthPx);
        mStvStatus.setTextColor(widthPx);
        mStvStatus.setText(content);
        // An empty label makes the badge INVISIBLE rather than GONE, so it still takes up its
        // space.
        if (!TextUtils.isEmpty(content)) {
            if (mStvStatus.getVisibility() != View.VISIBLE) {
                mStvStatus.setVisibility(View.VISIBLE);
            }
        } else {
            if (mStvStatus.getVisibility() != View.INVISIBLE) {
                mStvStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void callPhone() {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        phoneIntent.setData(Uri.parse("tel:" + data.customerPhone));
        ArenaBaseActivity.getForegroundActivity().startActivity(phoneIntent);

        // A "拨打了电话" follow record is posted right after the dialer opens, and its response is not
        // checked.
        Map<String, Object> param = new HashMap<>(2);
        param.put("clueId", data.id);
        param.put("content", "拨打了电话");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/clue/createFollow", param, null);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is refreshed on the main thread once the post returns, whatever
                        // its outcome.
                        mListViewHolder.setOperationItemIndex(mItemIndex);
                        mClientClueHolder.refrshCurrentList(true);
                    }
                });
            }
        });
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue_list_app_item;
    }

    /**
     * Static, so every holder of this class shares it; showView sets it lazily.
     */
    private static SimpleDateFormat mSimpleDateFormat;
}
