/*
 * Drives the statistics card: a three-tab time range selector, two rows of counts joined with
 * slashes, the platform account balance, and three links that open pages through RNActivity.
 * refreshData starts two independent background tasks for statistics and balance, and each posts
 * its view update to the main thread. mQueryFlag lets only one statistics request run at a time.
 * When that request ends, it is repeated if the selected range changed in the meantime.
 */
package com.bm001.ehome.fragment.workspace;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.WorkspaceStatisticsInfo;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.HashMap;
import java.util.Map;

//工作台统计
public class WorkspaceStatisticsHolder extends BaseViewHolder<Object> {
    /**
     * True from the start of a statistics request until its finally block clears it on the main
     * thread, even when the request throws; while true, queryStatisticsCount returns at once.
     */
    private boolean mQueryFlag;
    /**
     * Values run from 1 to 3, for today, this week and this month, from the tab position plus 1.
     * It starts at 2 (set in initViewConfig, which runs from the constructor before field
     * initialisers), matching setCurrentTab(1).
     */
    private int mTimeType;

    private TextView mTvStatistics1;
    private TextView mTvStatistics2;
    private View mGotoAccountView;

    private WorkspaceStatisticsInfo mWorkspaceStatisticsInfo;

    @Override
    protected void initViewConfig() {
        mTimeType = 2;
        SegmentTabLayout tlLayout = $(R.id.tl_1);

        tlLayout.setTabData(new String[]{"今日", "本周", "本月"});
        tlLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab change made while a query is running is queried once that query ends.
                mTimeType = position + 1;
                queryStatisticsCount();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Selects the middle tab, "本周", matching the starting mTimeType of 2.
        tlLayout.setCurrentTab(1);

        mTvStatistics1 = $(R.id.tv_statistics_1);
        mTvStatistics2 = $(R.id.tv_statistics_2);


        $(R.id.ll_goto_statistics_browse).setOnClickListener(this);
        $(R.id.ll_goto_statistics_aunt).setOnClickListener(this);
        mGotoAccountView = $(R.id.ll_goto_account);
        mGotoAccountView.setOnClickListener(this);

        refreshData();
    }

    private void queryStatisticsCount() {
        if (mQueryFlag) {
            return;
        }
        mQueryFlag = true;
        // The range is copied so the request and the later check use the value at start. Example:
        // a request starts with 2, then the user taps "今日", so mTimeType becomes 1 and that call
        // is turned away. When the request ends, 1 differs from 2, so a new request is made for 1.
        final int timeType = mTimeType;

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject sendObject = new JSONObject();
                    sendObject.put("timeType", timeType);
                    SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/statistics/queryStatisticsCount", sendObject.toJSONString(), WorkspaceStatisticsInfo.class);
                    if (data != null && data.data != null) {
                        mWorkspaceStatisticsInfo = (WorkspaceStatisticsInfo) data.data;

                        if (mWorkspaceStatisticsInfo != null) {
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshView();
                                }
                            });
                        }
                    }
                } finally {
                    // Clearing the flag in finally stops it staying set after a failure, which
                    // would block every later query. Doing it on the main thread keeps the flag
                    // and the retry check on the tab listener's thread.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mQueryFlag = false;
                            if (mTimeType != timeType) {
                                queryStatisticsCount();
                            }
                        }
                    });
                }
            }
        });
    }

    private void queryPlatformBalance() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs apart from the statistics request and has no in-flight guard, so each
                // refreshData call sends its own request.
                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/acct/queryPlatformBalance");
                if (data != null && data.data != null) {
                    JSONObject postObject = (JSONObject) data.data;
                    int balance = postObject.getInteger("balance");
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvBalance = $(R.id.tv_balance);
                            // The balance is divided by 100 before formatting, e.g. 12345 becomes
                            // 123.45, then "元" is appended.
                            tvBalance.setText(StringUtil.formatMoney(balance / 100f) + "元");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshView() {
        // Before the first successful response the labels keep their layout text.
        if (mWorkspaceStatisticsInfo == null) {
            return;
        }

        // Each row joins three counts with slashes in field order, e.g. 3, 1 and 20 give "3/1/20".
        mTvStatistics1.setText(mWorkspaceStatisticsInfo.callPhoneCount + "/" + mWorkspaceStatisticsInfo.feedbackCount + "/" + mWorkspaceStatisticsInfo.browseCount);
        mTvStatistics2.setText(mWorkspaceStatisticsInfo.auntCount + "/" + mWorkspaceStatisticsInfo.clueCount + "/" + mWorkspaceStatisticsInfo.orderCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both statistics links open the same page and differ only in swithIndex, 4 here and 2 for
        // the aunt link.
        if (id == R.id.ll_goto_statistics_browse) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("swithIndex", 4);

            RNActivity.openRNPage("statistics", "统计", "0xe65e", null, params, null);
        } else if (id == R.id.ll_goto_statistics_aunt) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("swithIndex", 2);
            RNActivity.openRNPage("statistics", "统计", "0xe65e", null, params, null);
        } else if (id == R.id.ll_goto_account) {
            RNActivity.openRNPage("ExtractingMoneyAccount", "账户", "0xe933");
        }
    }

    public void refreshData() {
        queryStatisticsCount();
        queryPlatformBalance();
    }

    /**
     * Needs initViewConfig to have run, since that sets mGotoAccountView. The change is posted to
     * the main thread so any thread may call this, and GONE also removes the link's space.
     */
    public void setAccountBalancePermission(boolean accountBalance) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                mGotoAccountView.setVisibility(accountBalance ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_statistics;
    }
}
