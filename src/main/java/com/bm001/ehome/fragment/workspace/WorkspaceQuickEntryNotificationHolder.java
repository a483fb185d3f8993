/*
 * Fills one quick-entry card with site notifications: a green-tinted title "通知", the content of
 * the newest notification added within one day, and the total number of such notifications.
 * refreshData posts the query to a background pool thread and stores the list and total in fields
 * on that thread. It then hands refreshView to the main thread, which copies them into the two
 * text views. initViewConfig starts a first load itself, and tapping the card opens the message
 * page.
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

//消息通知或提示
public class WorkspaceQuickEntryNotificationHolder extends BaseViewHolder<List<ContractInfo>> {
    private TextView mTvSize;
    private TextView mTvInfo;

    private List<RemindMessageItem> mMessageItems;
    /**
     * Total count from the response, shown as the card's number; it stays 0 until a response
     * arrives.
     */
    private int mDaySize;

    @Override
    protected void initViewConfig() {
        SuperTextView stvShadow = $(R.id.stv_shadow);
        int shadowColor = UIUtils.getColor(R.color.color_green);
        stvShadow.setStrokeColor(shadowColor);

        SuperTextView stvName = $(R.id.stv_item_name);
        stvName.setText("通知");
        stvName.setSolid(shadowColor);

        mTvSize = $(R.id.tv_size);
        mTvSize.setTextColor(shadowColor);
        mTvInfo = $(R.id.tv_info);

        View vSplit = $(R.id.v_split);
        // Hides the divider on this card; INVISIBLE still keeps its space in the layout.
        vSplit.setVisibility(View.INVISIBLE);
        refreshData();

        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RNActivity.openRNPage("message", "消息", "0xe934");
            }
        });
    }

    public void refreshData() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject sendObject = new JSONObject();
                // The window is one day: DateUtil.setTime gives the lower bound 0,0,0 and the
                // upper bound 23,59,59 on the same date, both sent as epoch milliseconds.
                Date date = DateUtil.setTime(new Date(), -1, -1, 0, 0, 0);
                sendObject.put("minAddTime", date.getTime());
                sendObject.put("maxAddTime", DateUtil.setTime(date, -1, -1, 23, 59, 59).getTime());

                // Page size 1 with addTime sorted descending asks only for the newest
                // notification, while totalCount still reports how many fall in the window.
                sendObject.put("pageNum", 0);
                sendObject.put("pageSize", 1);

                JSONArray sortArray = new JSONArray();
                JSONObject jsonObject;
                jsonObject = new JSONObject();
                jsonObject.put("field", "addTime");
                jsonObject.put("sort", "desc");
                sortArray.add(jsonObject);
                sendObject.put("sortInfos", sortArray);

                SimpleResponseData data = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/sitemessage/queryPageList",
                        sendObject.toJSONString(), RemindMessageItem.class);
                // On a null response or list nothing is changed, so the card keeps showing what it
                // had.
                if (data != null && data.dataList != null) {
                    mMessageItems = data.dataList;
                    mDaySize = data.totalCount;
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

    @Override
    public void refreshView() {
        String content;
        // An empty or not yet loaded list shows the fixed placeholder text instead of content.
        if (mMessageItems == null || mMessageItems.size() == 0) {
            content = "近期暂无通知提醒";
        } else {
            content = mMessageItems.get(0).content;
        }

        mTvInfo.setText(content);
        mTvSize.setText(String.valueOf(mDaySize));
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_quick_entry_item;
    }
}
