/*
 * Fills the red-tinted to-do card titled "待办": the content of the first reminder by appointment
 * time, and a count of reminders due within one day. refreshData runs both queries one after the
 * other on a single background pool thread. Each success stores its result in a field and posts
 * refreshView to the main thread, so the view may redraw twice, each time showing whatever both
 * fields hold. Unlike the notification card, initViewConfig starts no load, so the card stays
 * empty until refreshData is called. Tapping the card opens the reminder page.
 */
package com.bm001.ehome.fragment.workspace;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ContractInfo;
import com.bm001.ehome.bean.RemindMessageItem;

import java.util.Date;
import java.util.List;

//待办
public class WorkspaceQuickEntryWaitHolder extends BaseViewHolder<List<ContractInfo>> {
    private TextView mTvSize;
    private TextView mTvInfo;

    private List<RemindMessageItem> mRemindMessageItems;
    /**
     * Count of reminders due in the day window; it stays 0 until the count query succeeds.
     */
    private int mDayRemindSize;

    @Override
    protected void initViewConfig() {
        SuperTextView stvShadow = $(R.id.stv_shadow);
        int shadowColor = UIUtils.getColor(R.color.color_red);
        stvShadow.setStrokeColor(shadowColor);

        SuperTextView stvName = $(R.id.stv_item_name);
        stvName.setText("待办");
        stvName.setSolid(shadowColor);

        mTvSize = $(R.id.tv_size);
        mTvSize.setTextColor(shadowColor);
        mTvInfo = $(R.id.tv_info);

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNActivity.openRNPage("Remind", "待办提醒", "0xe934");
            }
        });
    }

    private void queryStatisticsCount() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject sendObject = new JSONObject();

                // Page size 1 with state 0 and appointTime ascending asks only for the state-0
                // reminder with the earliest appointTime, whose content the card shows.
                sendObject.put("pageNum", 0);
                sendObject.put("pageSize", 1);
                sendObject.put("state", 0);

                JSONArray sortArray = new JSONArray();
                JSONObject jsonObject;
                jsonObject = new JSONObject();
                jsonObject.put("field", "appointTime");
                jsonObject.put("sort", "asc");
                sortArray.add(jsonObject);
                sendObject.put("sortInfos", sortArray);

                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/taskremind/queryPageList",
                        sendObject.toJSONString(), RemindMessageItem.class);
                // A failed list query does not stop the count query below; each result is handled
                // on its own.
                if (data != null && data.dataList != null) {
                    mRemindMessageItems = data.dataList;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }

                // The same JSONObject is reused for the count, so it is cleared first; otherwise
                // the paging, state and sort keys would go into the count request too.
                sendObject.clear();

                // Same one-day window as the notification card: time fields 0,0,0 and then
                // 23,59,59 on one date, sent as epoch milliseconds.
                Date date = DateUtil.setTime(new Date(), -1, -1, 0, 0, 0);
                sendObject.put("minAppointTime", date.getTime());
                sendObject.put("maxAppointTime", DateUtil.setTime(date, -1, -1, 23, 59, 59).getTime());
                data = BizNetworkHelp.getInstance().postHttp("/b/taskremind/queryCount", sendObject, Integer.class);
                if (data != null && data.data != null) {
                    mDayRemindSize = (int) data.data;
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    /**
     * The only public way to load this card; the quick entry holder calls it on each of its
     * refreshes.
     */
    public void refreshData() {
        queryStatisticsCount();
    }

    @Override
    public void refreshView() {
        String content;
        if (mRemindMessageItems == null || mRemindMessageItems.size() == 0) {
            content = "近期暂无待办到期提醒";
        } else {
            content = mRemindMessageItems.get(0).content;
        }

        mTvInfo.setText(content);
        mTvSize.setText(String.valueOf(mDayRemindSize));
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }
}
