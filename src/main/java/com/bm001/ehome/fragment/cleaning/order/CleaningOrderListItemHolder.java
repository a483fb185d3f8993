/*
 * Binds one order to a list row and wires the row's actions. showView fills in purchase time,
 * status and price, type flag, remaining item count, service time for non-package orders, contact
 * and address. It also chooses which action buttons are visible from orderType, combineState and
 * the item counts. The buttons dial the buyer, close the order through a POST, or open other pages
 * with the order id. Before the detail or create-appointment page opens, the row sets the owner's
 * mPartRefreshList and records its own index, so the owner's refreshView updates only this row.
 * Click listeners read the row's current data field when clicked, so they act on whatever order is
 * bound at that moment.
 */
package com.bm001.ehome.fragment.cleaning.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningFragment;
import com.bm001.ehome.fragment.cleaning.bean.CleaningOrderData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CleaningOrderListItemHolder extends RecyclerBaseViewHolder<CleaningOrderData> {

    /**
     * May be null. Every use checks for null, and when it is null the valet-order button block in
     * showView is skipped entirely.
     */
    private final CleaningOrderHolder mCleaningOrderHolder;
    public CleaningOrderListItemHolder(ViewGroup parent, CleaningOrderHolder mCleaningOrderHolder) {
        super(parent);
        this.mCleaningOrderHolder = mCleaningOrderHolder;
    }

    /**
     * showView indexes this by combineState, so it expects values 0 to 3.
     */
    private String[] mStatusConfig = {"待支付", "进行中", "已完成", "已取消"};

    /**
     * Month-day part of the service date; the next formatter gives hour-minute, and the third
     * gives the full purchase time.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat mSimpleDateFormatHoure = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat mSimpleDateFormatPay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LinearLayout mLlTimeContainer;
    private TextView mTvTime;
    private SuperTextView mStvFlag;
    private TextView mTvName;
    private TextView mTvPayState;
    private TextView mTvPhone;
    private TextView mTvPayTime;
    private TextView mTvAddress;
    private View mStvColseOrder;
    private View mStvNewSubscribeBtn;
    private View mStvSubscribeRecordBtn;
    private SuperTextView mStvNewFlag;
    private View mStvProxyClueCreateOrder;

    @Override
    protected void initViewConfig() {
        mLlTimeContainer = $(R.id.ll_time_container);
        mTvTime = $(R.id.tv_time);
        mStvFlag = $(R.id.stv_flag);
        mStvNewFlag = $(R.id.stv_new_flag);
        mTvName = $(R.id.tv_name);
        mTvPayState = $(R.id.tv_pay_state);
        mTvPhone = $(R.id.tv_phone);
        mTvPayTime = $(R.id.tv_pay_time);
        mTvAddress = $(R.id.tv_address);
        // ACTION_DIAL only opens the dialer with the number filled in; the foreground activity
        // starts it.
        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.buyerUserPhone));
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });
        mStvColseOrder = findViewById(R.id.stv_colse_order);
        mStvColseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeOrder runs only after the user confirms; cancelling does nothing.
                MessageManager.showDialog(0, "提示", "确定关闭当前订单？", new MyRunnable() {
                            @Override
                            public void run() {
                                closeOrder();
                            }
                        }, "确定", true,
                        null, "取消");
            }
        });
        mStvSubscribeRecordBtn = findViewById(R.id.stv_subscribe_record);
        mStvSubscribeRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("orderId", data.id);
                RNActivity.openRNPage("AppointmentRecord", "", null, null, params, null);
            }
        });
        mStvNewSubscribeBtn = findViewById(R.id.stv_new_subscribe);
        mStvNewSubscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unpaid order (combineState 0) needs an extra confirmation before an
                // appointment is created; any other state goes straight to the page.
                if (0 == data.combineState) {
                    MessageManager.showDialog(0, "提示", "当前订单尚未支付,确定创建预约?", new MyRunnable() {
                        @Override
                        public void run() {
                            createAppointment();
                        }
                    }, true, null);
                } else {
                    createAppointment();
                }
            }
        });
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this row for a partial refresh when the owner page is shown again.
                if (null != mCleaningOrderHolder) {
                    mCleaningOrderHolder.mPartRefreshList = true;
                    mListViewHolder.setOperationItemIndex(mItemIndex);
                }
                // Static flag shared with the fragment, set before leaving the page.
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>();
                params.put("orderId", data.id);
                RNActivity.openRNPage("CleanOrderDetail", "", null, null, params, null);
            }
        });
        mStvProxyClueCreateOrder = findViewById(R.id.stv_proxy_clue_create_order);
    }

    /**
     * Sets the same refresh markers as the row click, then opens the create-appointment page for
     * this order id.
     */
    private void createAppointment() {
        CleaningFragment.mNeedRefresh = true;
        if (null != mCleaningOrderHolder) {
            mCleaningOrderHolder.mPartRefreshList = true;
            mListViewHolder.setOperationItemIndex(mItemIndex);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", data.id);
        RNActivity.openRNPage("CreateAppointment", "", null, null, params, null);
    }

    private void closeOrder() {
        // Only the order id is sent.
        final Map<String, Object> param = new HashMap(2);
        param.put("id", data.id);
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the result is read on the main thread below.
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/order/cancel", param, null);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != simpleResponseData) {
                            // Shows success text on success. On failure it shows the server
                            // message, or a generic failure text if that message is empty. A null
                            // response shows nothing.
                            UIUtils.showToastShort("" + (simpleResponseData.isSuccess() ? "关闭订单成功" : !TextUtils.isEmpty(simpleResponseData.msg) ? simpleResponseData.msg : "失败"));
                            // After a successful close, the counts and this row are refreshed, so
                            // the status label and buttons follow the new state.
                            if (simpleResponseData.isSuccess()) {
                                if (null != mCleaningOrderHolder) {
                                    mCleaningOrderHolder.queryStatisticsInfo();
                                }
                                mListViewHolder.partialRefresh();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void showView() {
//        下单时间 yyyy-MM-dd HH:mm
        mTvPayTime.setText("购买时间:" + (0 == data.addTime ? "" : mSimpleDateFormatPay.format(new Date(data.addTime))));
        // payCash is in cents. For example, 1999 gives "19.99"; 50 gives ".50" under "#.00", which
        // the next step turns into "0.50".
        String priceTex = new DecimalFormat("#.00").format((float) data.payCash / 100);
        if (priceTex.startsWith(".")) {
            priceTex = "0" + priceTex;
        }
        // combineState picks the status text, e.g. 1 gives "进行中:¥19.99".
        mTvPayState.setText(mStatusConfig[data.combineState] + ":¥" + priceTex);
        // orderType 2 is a package; every other value is shown as a single order.
        mStvFlag.setText(2 == data.orderType ? "套" : "单");
        mStvNewFlag.setVisibility(data.newFlag == 1 ? View.VISIBLE : View.GONE);
        // Shows remaining over total; for example, total 10 and used 3 gives "(7/10)". When the
        // total is 0 the denominator shows 90, while the numerator is 0 minus used.
        mTvName.setText(data.title + "(" + (data.totalGoodsNum - data.usedGoodsNum) + "/" + (0 == data.totalGoodsNum ? 90 : data.totalGoodsNum) + ")");
        // Only non-package orders have a service time row. Visibility is compared first so an
        // unchanged row is not set again.
        if (2 != data.orderType) {
            if (View.VISIBLE != mLlTimeContainer.getVisibility()) {
                mLlTimeContainer.setVisibility(View.VISIBLE);
            }
            // serviceTime is read as epoch milliseconds and shown as date, week text and time.
            Date date = new Date(data.serviceTime);
            String day = mSimpleDateFormat.format(date);
            String weekText = DateUtil.getWeekText(date);
            String time = mSimpleDateFormatHoure.format(date);
            mTvTime.setText(day + " " + weekText + " " + time);
        } else {
            if (View.GONE != mLlTimeContainer.getVisibility()) {
                mLlTimeContainer.setVisibility(View.GONE);
            }
        }
        // A missing address object shows "-- --"; a missing name or phone alone shows "--" in its
        // place.
        mTvPhone.setText((null == data.orderAddressVo ? "--" : StringUtil.getString(data.orderAddressVo.name, "--")) + " " + (null == data.orderAddressVo ? "--" : StringUtil.getString(data.orderAddressVo.phone, "--")));
        if (null != data.orderAddressVo) {
            // Joins the address parts with no separators; StringUtil.getString is applied to each
            // part.
            mTvAddress.setText(StringUtil.getString(data.orderAddressVo.province)
                    + StringUtil.getString(data.orderAddressVo.city)
                    + StringUtil.getString(data.orderAddressVo.district)
                    + StringUtil.getString(data.orderAddressVo.address)
                    + StringUtil.getString(data.orderAddressVo.houseNumber));
        }
        // The appointment-record button appears once at least one service order exists.
        boolean arrangeNewFlag = 0 == data.serviceOrderNum ? false : true;
        // A package order allows a new appointment while unpaid or in progress and items remain. A
        // single order allows one only while unpaid and unused. Example: a package, in progress,
        // with 3 of 5 used gives true.
        boolean newFlag = 2 == data.orderType ? ((0 == data.combineState) || (1 == data.combineState)) && (data.usedGoodsNum < data.totalGoodsNum) : (0 == data.combineState) && (0 == data.usedGoodsNum);

        // Only unpaid orders can be closed.
        if (0 == data.combineState) {
            if (View.VISIBLE != mStvColseOrder.getVisibility()) {
                mStvColseOrder.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != mStvColseOrder.getVisibility()) {
                mStvColseOrder.setVisibility(View.GONE);
            }
        }

        if (newFlag) {
            if (View.VISIBLE != mStvNewSubscribeBtn.getVisibility()) {
                mStvNewSubscribeBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != mStvNewSubscribeBtn.getVisibility()) {
                mStvNewSubscribeBtn.setVisibility(View.GONE);
            }
        }
        if (arrangeNewFlag) {
            if (View.VISIBLE != mStvSubscribeRecordBtn.getVisibility()) {
                mStvSubscribeRecordBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != mStvSubscribeRecordBtn.getVisibility()) {
                mStvSubscribeRecordBtn.setVisibility(View.GONE);
            }
        }
//        单次订单已完成或已取消时显示代客下单
        if (null != mCleaningOrderHolder) {
            // Shown for non-package orders with combineState 2 or 3. The listener is set again on
            // each bind but reads data when clicked.
            if ((2 != data.orderType) && ((2 == data.combineState) || (3 == data.combineState))) {
                if (View.VISIBLE != mStvProxyClueCreateOrder.getVisibility()) {
                    mStvProxyClueCreateOrder.setVisibility(View.VISIBLE);
                }
                mStvProxyClueCreateOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets only the fragment flag; this path does not mark the row for a
                        // partial refresh.
                        CleaningFragment.mNeedRefresh = true;
                        Map<String, Object> params = new HashMap<>();
                        params.put("orderId", data.id);
                        RNActivity.openRNPage("ValetOrder", "", null, null, params, null);
                    }
                });
            } else {
                if (View.GONE != mStvProxyClueCreateOrder.getVisibility()) {
                    mStvProxyClueCreateOrder.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_order_list_app_item;
    }
}
