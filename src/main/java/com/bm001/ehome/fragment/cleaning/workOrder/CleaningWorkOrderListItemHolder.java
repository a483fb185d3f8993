/*
 * Binds one cleaning work order to a recycler list row and sends its taps to React Native pages.
 * initViewConfig looks up the row's views once and sets click listeners that read whatever data is
 * bound at tap time. showView refills those views on each bind, picking labels and visible buttons
 * from the order's state and source. Taps that can change the order set the static
 * CleaningFragment.mNeedRefresh flag. When a parent CleaningWorkOrderHolder was given, they also
 * mark it for a partial refresh and record this row's index, so the list can update just this item
 * afterwards.
 */
package com.bm001.ehome.fragment.cleaning.workOrder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningFragment;
import com.bm001.ehome.fragment.cleaning.bean.CleaningWordOrderData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * App数据Holder
 */
public class CleaningWorkOrderListItemHolder extends RecyclerBaseViewHolder<CleaningWordOrderData> {
    private TextView mTvTime;
    private TextView mTvStatus;
    private SuperTextView mStvFlag;
    private TextView mTvName;
    private View mLlSubscirbe;
    private TextView mTvPayState;
    private TextView mTvPhone;
    private TextView mTvInfo;
    private TextView mTvAddress;
    private SuperTextView mStvSettingBtn;
    private SuperTextView mStvLlocationOrderBtn;

    /**
     * Indexed directly by data.state in showView, so the state must lie in 0 to 3; the labels
     * follow the state meanings listed above the switch.
     */
    private String[] mStatusConfig = new String[]{"待派单", "未完成", "已完成", "已取消"};
    /**
     * Both formatters build the time line, e.g. a service time of 5 March at 14:30 gives "03-05",
     * then the DateUtil week text, then "14:30", joined by single spaces.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat mSimpleDateFormatHoure = new SimpleDateFormat("HH:mm");
    private View mTimeContainer;
    private final CleaningWorkOrderHolder mCleaningWorkOrderHolder;

    /**
     * requestOrderHolder may be null; then taps only set the fragment-wide refresh flag and skip
     * recording the item index.
     */
    public CleaningWorkOrderListItemHolder(ViewGroup viewGroup, CleaningWorkOrderHolder requestOrderHolder) {
        super(viewGroup);
        mCleaningWorkOrderHolder = requestOrderHolder;
    }

    @Override
    protected void initViewConfig() {
        mTimeContainer = $(R.id.ll_time_container);
        mTvTime = (TextView) $(R.id.tv_time);
        mTvStatus = (TextView) $(R.id.stv_status);
        mStvFlag = (SuperTextView) $(R.id.stv_flag);
        mTvName = (TextView) $(R.id.tv_name);
        mTvPayState = (TextView) $(R.id.tv_pay_state);
        // The subscribe area opens the order detail keyed by bizNo rather than id, and showView
        // makes it clickable only for source 1 orders.
        mLlSubscirbe = findViewById(R.id.ll_subscribe);
        mLlSubscirbe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row was acted on so the list can refresh that position later.
                mListViewHolder.setOperationItemIndex(mItemIndex);
                Map<String, Object> map = new HashMap<>();
                map.put("orderId", data.bizNo);
                RNActivity.openRNPage("CleanOrderDetail", "", null, null, map, null);
            }
        });
        mTvPhone = (TextView) $(R.id.tv_phone);
        mTvInfo = (TextView) $(R.id.tv_info);
        mTvAddress = (TextView) $(R.id.tv_address);
        // 拨打电话
        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the customer's number; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.customerPhone));
                // The holder keeps no activity of its own, so the dial intent is started from the
                // current foreground activity.
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });
        //设置佣金
        mStvSettingBtn = (SuperTextView) findViewById(R.id.stv_setting);
        mStvSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the page opens so the fragment reloads once the commission page
                // returns.
                CleaningFragment.mNeedRefresh = true;
                if (mCleaningWorkOrderHolder != null) {
                    mCleaningWorkOrderHolder.mPartRefreshList = true;
                    mListViewHolder.setOperationItemIndex(mItemIndex);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("serverOrderId", data.id);
                map.put("type", "setupCommission");
                map.put("aboutProductId", data.productId);
                map.put("aboutProductname", data.productName);

                RNActivity.openRNPage("SetupCommission", "", null, null, map, null);
            }
        });
        //调配阿姨
        mStvLlocationOrderBtn = (SuperTextView) findViewById(R.id.stv_allocation_order);
        mStvLlocationOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleaningFragment.mNeedRefresh = true;
                if (mCleaningWorkOrderHolder != null) {
                    mCleaningWorkOrderHolder.mPartRefreshList = true;
                    mListViewHolder.setOperationItemIndex(mItemIndex);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("serverOrderId", data.id);
                // The text that showView gave the button picks the mode: state 1 shows "重派" and
                // asks for a re-dispatch, while state 0 shows "派单" and asks for a first dispatch.
                if ("重派".equals(mStvLlocationOrderBtn.getText().toString())) {
                    map.put("type", "dispatchOrderAgain");
                } else {
                    map.put("type", "dispatchOrder");
                }
                // The service time is passed as its millisecond value turned into a string.
                map.put("serviceTime", String.valueOf(data.serviceTime));
                map.put("aboutProductId", data.productId);
                map.put("aboutProductname", data.productName);
                RNActivity.openRNPage("AuntSelect", "", null, null, map, null);
            }
        });

        // A tap anywhere else on the row opens the work order detail by id, and it sets the same
        // refresh flags as the action buttons.
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCleaningWorkOrderHolder != null) {
                    mCleaningWorkOrderHolder.mPartRefreshList = true;
                    mListViewHolder.setOperationItemIndex(mItemIndex);
                }
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> map = new HashMap<>();
                map.put("serverOrderId", data.id);
                RNActivity.openRNPage("WorkOrderDetail", "", null, null, map, null);
            }
        });
    }

    @Override
    protected void showView() {
        // Each visibility change in this method is guarded, so a view is only touched when its
        // state must actually change on rebind.
        if (mTimeContainer.getVisibility() != View.VISIBLE) {
            mTimeContainer.setVisibility(View.VISIBLE);
        }

        // serviceTime is read as epoch milliseconds.
        Date date = new Date(data.serviceTime);
        String dateText = mSimpleDateFormat.format(date);
        String weekText = DateUtil.getWeekText(date);
        String houreText = mSimpleDateFormatHoure.format(date);
        String allTime = dateText + " " + weekText + " " + houreText;
        mTvTime.setText(allTime);
        mTvStatus.setText(mStatusConfig[data.state]);

        // orderType 2 shows "套"; every other value shows "单".
        mStvFlag.setText(data.orderType == 2 ? "套" : "单");
        mTvName.setText(data.productName);
        // Only source 1 orders show the payment line. Example: payState 1 with serviceFee 12800
        // shows "已支付 " followed by formatMoney(128.0). Other sources hide the line with INVISIBLE,
        // so it keeps its space, and make it unclickable.
        if (data.source == 1) {
            if (mLlSubscirbe.getVisibility() != View.VISIBLE) {
                mLlSubscirbe.setVisibility(View.VISIBLE);
            }
            mLlSubscirbe.setClickable(true);
            mTvPayState.setText((data.payState == 1 ? "已支付 " : "待支付 ")
                    + StringUtil.formatMoney(data.serviceFee / 100f));
        } else {
            if (mLlSubscirbe.getVisibility() != View.INVISIBLE) {
                mLlSubscirbe.setVisibility(View.INVISIBLE);
            }
            mLlSubscirbe.setClickable(false);
        }

        mTvPhone.setText(data.customerName + " " + data.customerPhone);
        mTvInfo.setText(!TextUtils.isEmpty(data.serviceRemark) ? data.serviceRemark : "未填写服务信息");
        // A null address blanks the whole line even if province or city are set. Otherwise each
        // part goes through StringUtil.getString and the parts are joined with no separators.
        if (data.address != null) {
            mTvAddress.setText(StringUtil.getString(data.province)
                    + StringUtil.getString(data.city)
                    + StringUtil.getString(data.district)
                    + StringUtil.getString(data.address)
                    + StringUtil.getString(data.houseNumber));
        } else {
            mTvAddress.setText("");
        }

        /**
         * 状态 0:待派单 1:未完成 2:已完成 3:已取消
         */
        switch (data.state) {
            // Every branch sets both buttons, because a recycled holder keeps the visibility and
            // text from the order it showed before. State 0 offers only dispatch, state 1 offers
            // re-dispatch and commission setup, and states 2, 3 and any other value hide both.
            case 0:
                if (mStvLlocationOrderBtn.getVisibility() != View.VISIBLE) {
                    mStvLlocationOrderBtn.setVisibility(View.VISIBLE);
                }
                mStvLlocationOrderBtn.setText("派单");

                if (mStvSettingBtn.getVisibility() != View.GONE) {
                    mStvSettingBtn.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mStvLlocationOrderBtn.getVisibility() != View.VISIBLE) {
                    mStvLlocationOrderBtn.setVisibility(View.VISIBLE);
                }
                mStvLlocationOrderBtn.setText("重派");

                if (mStvSettingBtn.getVisibility() != View.VISIBLE) {
                    mStvSettingBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
            case 3:
            default:
                if (mStvLlocationOrderBtn.getVisibility() != View.GONE) {
                    mStvLlocationOrderBtn.setVisibility(View.GONE);
                }

                if (mStvSettingBtn.getVisibility() != View.GONE) {
                    mStvSettingBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_work_order_list_app_item;
    }

    // 防止全局刷新
    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
