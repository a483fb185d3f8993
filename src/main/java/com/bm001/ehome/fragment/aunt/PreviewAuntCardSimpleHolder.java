/*
 * Renders a compact preview card for an aunt profile: avatar, a name line, job intentions,
 * description and a "more info" label, plus a QR code for the card's web address. refreshView
 * fills everything and always writes the anonymous name line. setShowShopInfo rewrites only the
 * name line and shop location, so calling it after refreshView is what makes shop mode hold.
 * setCardH5Url builds the QR image off the UI thread, apart from the rest.
 */
package com.bm001.ehome.fragment.aunt;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.rn.pg.bm.module.qrcode.QRCodeUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AuntInfo;
import com.bumptech.glide.Glide;

public class PreviewAuntCardSimpleHolder extends BaseHolder<AuntInfo> {

    private ImageView mIvPhoto;
    private TextView mTvName;
    private View mJobContainer;
    private TextView mTvJob;
    private View mInfoContainer;
    private TextView mTvInfo;
    private View mLocationContainer;
    private TextView mTvLocation;
    private TextView mTvMoreInfo;
    private ImageView mIvQrcode;

    @Override
    protected void initViewConfig() {
        mIvPhoto = $(R.id.iv_photo);
        mTvName = $(R.id.tv_name);
        mJobContainer = $(R.id.ll_job_container);
        mTvJob = $(R.id.tv_job);
        mInfoContainer = $(R.id.ll_info_container);
        mTvInfo = $(R.id.tv_info);
        mLocationContainer = $(R.id.ll_location_container);
        mTvLocation = $(R.id.tv_location);
        mTvMoreInfo = $(R.id.tv_more_info);
        TextView tvNotice = $(R.id.tv_scan);
        // setFlags replaces the paint's whole flag set with the underline flag alone rather than
        // adding to it.
        tvNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mIvQrcode = $(R.id.iv_qrcode);
    }

    @Override
    public void refreshView() {
        String url = AuntListItemHolder.getAuntAvatar(data);
        Glide.with(UIUtils.getContext()).load(url).into(mIvPhoto);
        // Always anonymous here, so a later refreshView undoes an earlier setShowShopInfo(true).
        showNameInfo(false);
        // Job intentions are joined with commas and no trailing comma. A null or empty list hides
        // the section, and it is never shown again on later refreshes.
        if (data.jobIntensionsList == null || data.jobIntensionsList.size() == 0) {
            mJobContainer.setVisibility(View.GONE);
        } else {
            String job = "";
            for (int i = 0; i < data.jobIntensionsList.size(); i++) {
                job += data.jobIntensionsList.get(i);
                if (i < data.jobIntensionsList.size() - 1) {
                    job += ",";
                }
            }
            mTvJob.setText(job);
        }
        // The description section hides when there is no description or its text is empty, and
        // like the job section it stays hidden afterwards.
        if (data.description == null || TextUtils.isEmpty(data.description.description)) {
            mInfoContainer.setVisibility(View.GONE);
        } else {
            mTvInfo.setText(data.description.description);
        }
        // Without user info the label keeps its layout text.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            mTvMoreInfo.setText(userInfo.auntCallName + "更多详细信息");
        }
    }

    /**
     * Needs non-null identity and detail and a non-empty name. Shop mode shows the full name and
     * the main shop's name, or an empty string when none is known. Anonymous mode hides the
     * location with INVISIBLE so its space stays. Example: anonymous, name "ABC", birth place X,
     * age 45, education Y gives "A X 45岁 Y".
     */
    private void showNameInfo(boolean showShop) {
        StringBuilder nameInfo = new StringBuilder();
        if (showShop) {
            nameInfo.append(data.identity.name);
            nameInfo.append(" ");
            mLocationContainer.setVisibility(View.VISIBLE);
            MainShop mainShop = UserInfoManager.getInstance().getUserMainShop();
            mTvLocation.setText(mainShop != null ? mainShop.name : "");
        } else {
            nameInfo.append(data.identity.name.substring(0, 1));
            nameInfo.append(" ");
            mLocationContainer.setVisibility(View.INVISIBLE);
        }
        if (data.identity.birthPlace != null && !TextUtils.isEmpty(data.identity.birthPlace)) {
            nameInfo.append(data.identity.birthPlace);
            nameInfo.append(" ");
        }
        nameInfo.append(data.identity.age).append("岁").append(" ").append(data.detail.education);
        mTvName.setText(nameInfo.toString());
    }

    /**
     * 设置卡片H5地址
     */
    public void setCardH5Url(String auntCardHTMLUrl) {
        // Builds an 8 by 8 dip10 QR bitmap on a pool thread. The UI thread then closes the
        // progress dialog in every case and shows the bitmap only if one was made.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap qrImage = QRCodeUtil.createQRImage(auntCardHTMLUrl, 8 * UIUtils.getDip10(), 8 * UIUtils.getDip10(), null);
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if (null != qrImage) {
                            Glide.with(UIUtils.getContext()).load(qrImage).into(mIvQrcode);
                        }
                    }
                });
            }
        });
    }

    public void setShowShopInfo(boolean show) {
        // Only the name line and location change; the other fields keep what refreshView wrote.
        showNameInfo(show);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_preview_aunt_card_simple;
    }
}
