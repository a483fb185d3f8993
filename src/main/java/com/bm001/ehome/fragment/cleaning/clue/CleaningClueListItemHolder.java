/*
 * Binds one CleaningClueData into a list row: avatar, name, phone with address, balance, package
 * count and coupon count. showView fills the views from data. The click listeners, set up once in
 * initViewConfig, read data when clicked, so they act on whichever item the row currently shows.
 * The call button opens the dialer with the phone. The create-order button and the row itself open
 * pages through RNActivity.openRNPage with the clue id, after setting the static
 * CleaningFragment.mNeedRefresh flag.
 */
package com.bm001.ehome.fragment.cleaning.clue;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.CleaningFragment;
import com.bm001.ehome.fragment.cleaning.bean.CleaningClueData;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CleaningClueListItemHolder extends RecyclerBaseViewHolder<CleaningClueData> {
    private ImageView mIvPhoto;
    private TextView mTvName;
    private TextView mTvPhoneAddress;
    private TextView mTvBalance;
    private TextView mTvSetMeal;
    private TextView mTvDiscountCoupn;

    public CleaningClueListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void initViewConfig() {
        mIvPhoto = $(R.id.iv_head_photo);
        mTvName = $(R.id.tv_name);
        mTvPhoneAddress = $(R.id.tv_phone_address);
        mTvBalance = $(R.id.tv_balance);
        mTvSetMeal = $(R.id.tv_set_meal);
        mTvDiscountCoupn = $(R.id.tv_discount_coupon);

        findViewById(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer, and the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + data.phone);
                intent.setData(uri);
                // The dialer is started from whichever activity is in the foreground at click
                // time.
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }
        });
        findViewById(R.id.stv_proxy_clue_create_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static flag before opening the page. The row click below does
                // the same.
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>();
                params.put("id", data.id);
                RNActivity.openRNPage("ValetOrder", "", null, null, params, null);
            }
        });
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleaningFragment.mNeedRefresh = true;
                Map<String, Object> params = new HashMap<>();
                params.put("id", data.id);
                RNActivity.openRNPage("ClientDetail", "", null, null, params, null);
            }
        });
    }

    @Override
    protected void showView() {
        // The placeholder image is used whenever headImgUrl is null or empty.
        String photoUrl = "https://static.example/appimage/placeHolder.png";
        if (!TextUtils.isEmpty(data.headImgUrl)) {
            // Appends an x-oss-process query asking for the image resized to fit within 240 by 240
            // at quality 100.
            photoUrl = data.headImgUrl + "?x-oss-process=image/resize,m_lfit,h_240,w_240/quality,Q_100";
        }
        Glide.with(UIUtils.getContext()).load(photoUrl).into(mIvPhoto);
        mTvName.setText(data.name);
        mTvPhoneAddress.setText(data.phone);
        // Without an address the row shows the phone alone. Otherwise it shows the phone, a
        // newline, then province, city, district, street address and house number joined with no
        // separators.
        if (data.address != null) {
            mTvPhoneAddress.setText(data.phone + "\n"
                    + StringUtil.getString(data.address.province)
                    + StringUtil.getString(data.address.city)
                    + StringUtil.getString(data.address.district)
                    + StringUtil.getString(data.address.address)
                    + StringUtil.getString(data.address.houseNumber));
        }
        // balance is stored in cents; "#.00" drops the leading zero below 1
        String format = new DecimalFormat("#.00").format(data.balance / 100f);
        // Worked values: balance 5 gives 0.05f, formatted ".05", shown as "0.05"; balance 0 gives
        // ".00", shown as "0.00"; balance 12345 gives "123.45", unchanged.
        mTvBalance.setText("余额：" + (format.startsWith(".") ? "0" + format : format));
        // Package and coupon counts are shown as raw integers after their labels.
        mTvSetMeal.setText("套餐：" + data.packageNum);
        mTvDiscountCoupn.setText("优惠券：" + data.couponNum);
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning_clue_list_app_item;
    }
}
