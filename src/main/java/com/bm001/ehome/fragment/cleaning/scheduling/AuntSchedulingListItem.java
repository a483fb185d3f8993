/*
 * Binds one scheduled job row with a time range, product, customer name and shortened address.
 * Start and end strings are parsed with DateUtil.DATE_FORMATER_FULL and re-rendered as HH:mm by
 * DateUtil.getNewChatTimeSketchy. The offset date supplied by the owning popup is the reference
 * day for that formatting.
 */
package com.bm001.ehome.fragment.cleaning.scheduling;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.bean.CleaningSchedulingTimeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AuntSchedulingListItem extends RecyclerBaseViewHolder<CleaningSchedulingTimeData> {
    private static SimpleDateFormat mSimpleDateFormat;
    private final Date mOffsetTime;
    private TextView mTvTime;
    private TextView mTvProduct;
    private TextView mTvName;
    private TextView mTvAddress;

    /**
     * offsetTime is the day the popup shows. It is kept for every bind of this holder.
     */
    public AuntSchedulingListItem(ViewGroup parent,Date offsetTime) {
        super(parent);
        mOffsetTime = offsetTime;
    }

    @Override
    protected void showView() {
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        }

        try {
            Log.i("bm001",data.startTime);
            Log.i("bm001",data.endTime);

            // Both times must parse before anything is set. If either throws ParseException,
            // setText is skipped and the time view keeps its previous text, while the other fields
            // are still bound.
            String startTime = DateUtil.getNewChatTimeSketchy(DateUtil.DATE_FORMATER_FULL.parse(data.startTime).getTime(), false, true, "HH:mm","",mOffsetTime);
            String endTime = DateUtil.getNewChatTimeSketchy(DateUtil.DATE_FORMATER_FULL.parse(data.endTime).getTime(), false, true, "HH:mm","",mOffsetTime);
            mTvTime.setText(startTime + "-" + endTime);
        } catch (ParseException e) {
        }
        mTvProduct.setText(data.productName);
        mTvName.setText(data.customerName);

        // Null and empty addresses both become "" so the length check below cannot fail.
        String address = TextUtils.isEmpty(data.address) ? "" : data.address;
        // Addresses longer than 8 characters are cut to their first 8 plus "...". A 12-character
        // address shows 11 characters, and one of exactly 8 is shown unchanged.
        if (address.length() > 8) {
            address = address.substring(0, 8) + "...";
        }

        mTvAddress.setText(address);
    }

    @Override
    protected void initViewConfig() {
        mTvTime = (TextView) $(R.id.tv_time);
        mTvProduct = (TextView) $(R.id.tv_product);
        mTvName = (TextView) $(R.id.tv_name);
        mTvAddress = (TextView) $(R.id.tv_address);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_aunt_scheduling_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
