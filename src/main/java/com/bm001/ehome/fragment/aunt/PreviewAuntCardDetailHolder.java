/*
 * Renders a detailed preview card for one aunt profile from the AuntInfo held in data.
 * initViewConfig binds the views once and sets up a three-column photo grid. refreshView then
 * fills the card and hides sections whose data is empty. setShowShopInfo re-runs refreshView to
 * switch between shop mode (shop name, full name, watermarked photos) and anonymous mode (first
 * character of the name, plain photos). setCardH5Url works on its own, building a QR code for the
 * card's web address off the UI thread and posting it back to the QR view.
 */
package com.bm001.ehome.fragment.aunt;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.rn.pg.bm.module.qrcode.QRCodeUtil;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AuntInfo;
import com.bm001.ehome.bean.AuntWorkingExperiences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阿姨信息卡详情预览
 */

public class PreviewAuntCardDetailHolder extends BaseHolder<AuntInfo> {

    private TextView mTvShopName;
    private TextView mTvLevel;
    private TextView mTvIdCardVerify;
    private TextView mTvName;
    private TextView mTvSalary;
    private ImageView mIvPhoto;
    private TextView mTvInfo;
    private TextView mTvEducation;
    private TextView mTvMarried;
    private TextView mTvConstellation;
    private TextView mTvChineseZodiac;
    private View mHeightContainer;
    private TextView mTvHeight;
    private View mWeightContainer;
    private TextView mTvWeight;
    private View mJobContainer;
    private TextView mTvJob;
    private TextView mTvWorkTime;
    private TextView mTvComposite;
    private TextView mTvAuntCert;
    private TextView mTvDescription;
    private TextView mTvWorkingExperiences;
    private View mCompositeContainer;
    private View mAuntCertContainer;
    private View mWorkingExperiencesContainer;
    /**
     * Adapter for the photo grid; refreshView replaces its contents through updateData with at
     * most six URLs.
     */
    private RecyclerViewAdapter mIamgeAdapter;
    private View mImageListContainer;
    private View mDescriptionContainer;
    private ImageView mIvQrcode;
    /**
     * Picks shop mode or anonymous mode; it stays false until setShowShopInfo is called, so the
     * first refreshView shows the anonymous variant.
     */
    private boolean mShowShopName;

    @Override
    protected void initViewConfig() {
        mTvShopName = $(R.id.tv_shop_name);
        mTvLevel = $(R.id.stv_level);
        mTvIdCardVerify = $(R.id.tv_id_card_verify);
        mTvName = $(R.id.tv_name);
        mTvSalary = $(R.id.tv_salary);
        mIvPhoto = $(R.id.iv_photo);
        mTvInfo = $(R.id.tv_info);
        mTvEducation = $(R.id.tv_education);
        mTvMarried = $(R.id.tv_married);
        mTvConstellation = $(R.id.tv_constellation);
        mTvChineseZodiac = $(R.id.tv_chinese_zodiac);
        mHeightContainer = $(R.id.ll_height_container);
        mTvHeight = $(R.id.tv_height);
        mWeightContainer = $(R.id.ll_weight_container);
        mTvWeight = $(R.id.tv_weight);
        mJobContainer = $(R.id.ll_job_container);
        mTvJob = $(R.id.tv_job);
        mTvWorkTime = $(R.id.tv_work_time);
        mCompositeContainer = $(R.id.ll_composite_container);
        mTvComposite = $(R.id.tv_composite);
        mAuntCertContainer = $(R.id.ll_aunt_cert_container);
        mTvAuntCert = $(R.id.tv_aunt_cert);
        mDescriptionContainer = $(R.id.ll_description_container);
        mTvDescription = $(R.id.tv_description);
        mWorkingExperiencesContainer = $(R.id.ll_working_experiences_container);
        mTvWorkingExperiences = $(R.id.tv_working_experiences);
        mImageListContainer = $(R.id.ll_image_container);
        RecyclerView rvImageList = $(R.id.rv_image_list);
        // Three columns; the overridden default params give each cell full column width and
        // wrapped height, so cell size comes from the image holder's own square sizing.
        rvImageList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 3) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Starts empty; content arrives only through updateData in refreshView.
        ArrayList<String> data = new ArrayList<>(5);
        mIamgeAdapter = new RecyclerViewAdapter<List<String>>(data, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each cell is a PreviewAuntCardDetailImageHolder, and the RecyclerView holder it
                // wraps is what gets returned.
                BaseViewHolder<String> holder = new PreviewAuntCardDetailImageHolder(parent);
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                // No custom item types are used, so no custom holder is built.
                return null;
            }
        };
        rvImageList.setHasFixedSize(true);
        rvImageList.setAdapter(mIamgeAdapter);

        mIvQrcode = $(R.id.iv_qrcode);
    }

    /**
     * Reads data.identity and data.detail without null checks, so both must be set before this
     * runs. Containers are only ever set to GONE here and never back to VISIBLE, so a section
     * hidden once stays hidden on later refreshes.
     */
    @Override
    public void refreshView() {
        MainShop mainShop = UserInfoManager.getInstance().getUserMainShop();
        UserInfoManager.getInstance().getUserInfo();
        // Shop mode shows the main shop's name when one is known, plus the full name. Otherwise
        // the shop name is blanked and only the first character of the name is shown, so that name
        // must be non-empty.
        if (mShowShopName) {
            if (mainShop != null) {
                mTvShopName.setText(mainShop.getShopName());
            }
            mTvName.setText(data.identity.name);
        } else {
            mTvShopName.setText("");
            mTvName.setText(data.identity.name.substring(0, 1));
        }
        // The level badge changes only when its flag is "1". It then appears with the level text,
        // or turns INVISIBLE (keeping its space) if the text is empty. With any other flag its
        // visibility is left as the layout set it.
        if (null != data.skills && "1".equals(data.skills.salaryLevelShowFlag)) {
            if (!TextUtils.isEmpty(data.skills.salaryLevelValue)) {
                mTvLevel.setVisibility(View.VISIBLE);
                mTvLevel.setText(data.skills.salaryLevelValue);
            } else {
                mTvLevel.setVisibility(View.INVISIBLE);
            }
        }
        // Salary shows only when its flag is "1" and a minimum exists. The suffix defaults to a
        // range; types "1", "2" and "3" replace it with a word, and any other type keeps the
        // range. Example: min 5000, max 8000 and an empty type give 期望薪资：5000-8000; type "2" gives
        // 期望薪资：5000以上.
        if (null != data.skills &&
                !TextUtils.isEmpty(data.skills.expectSalaryShowFlag) &&
                "1".equals(data.skills.expectSalaryShowFlag) &&
                !TextUtils.isEmpty(data.skills.minExpectSalary)) {
            mTvSalary.setVisibility(View.VISIBLE);
            String r = "-" + data.skills.maxExpectSalary;
            if (!TextUtils.isEmpty(data.skills.expectSalaryType)) {
                switch (data.skills.expectSalaryType) {
                    case "1":
                        r = "左右";
                        break;
                    case "2":
                        r = "以上";
                        break;
                    case "3":
                        r = "以下";
                        break;
                }
            }
            mTvSalary.setText("期望薪资：" + data.skills.minExpectSalary + r);
        }
        String url = AuntListItemHolder.getAuntAvatar(data);
        // Center-crops the avatar and rounds its corners by 0.8 of the dip10 unit, truncated to
        // whole pixels.
        RequestOptions options = new RequestOptions().
                transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) (0.8 * UIUtils.getDip10()))));
        // Query suffix asking the image server for a copy fitted within 16 by 12 dip10 units
        // (height by width) at full quality. If getDip10 returned 30, it would request
        // h_480,w_360.
        String suffix = "?x-oss-process=image/resize,m_lfit,h_" + 16 * UIUtils.getDip10() + ",w_" + 12 * UIUtils.getDip10() + "/quality,Q_100";
        Glide.with(UIUtils.getContext()).load(url + suffix).apply(options).into(mIvPhoto);
        int idV;
        // A null or non-numeric value throws NumberFormatException and counts as 0.
        try {
            idV = Integer.parseInt(data.idCardVerify);
        } catch (NumberFormatException e) {
            idV = 0;
        }
        // 0 reads as not verified and 1 as verified; every other number, such as 2 or -1, reads as
        // verification failed.
        mTvIdCardVerify.setText("身份证" + (idV == 0 ? "未核实" : (idV == 1 ? "已核实" : "核实失败")));
        showInfo(mShowShopName);
        mTvEducation.setText(data.detail.education);
        mTvMarried.setText(data.detail.married);
        mTvConstellation.setText(data.identity.constellation);
        mTvChineseZodiac.setText(data.identity.chineseZodiac);
        // Height and weight hide when the value is empty or exactly "0"; otherwise the unit is
        // appended, so "160" becomes 160cm.
        if (TextUtils.isEmpty(data.detail.height) || "0".equals(data.detail.height)) {
            mHeightContainer.setVisibility(View.GONE);
        } else {
            mTvHeight.setText(data.detail.height + "cm");
        }
        if (TextUtils.isEmpty(data.detail.weight) || "0".equals(data.detail.weight)) {
            mWeightContainer.setVisibility(View.GONE);
        } else {
            mTvWeight.setText(data.detail.weight + "KG");
        }
        // Job intentions are joined with commas and no trailing comma, so [A, B] gives A,B. A null
        // or empty list hides the section.
        if (data.jobIntensionsList != null && data.jobIntensionsList.size() != 0) {
            String job = "";
            for (int i = 0; i < data.jobIntensionsList.size(); i++) {
                job += data.jobIntensionsList.get(i);
                if (i < data.jobIntensionsList.size() - 1) {
                    job += ",";
                }
            }
            mTvJob.setText(job);
        } else {
            mJobContainer.setVisibility(View.GONE);
        }
        mTvWorkTime.setText(data.workTime);
        // One buffer serves composite skills, certificates and work experience, so each later
        // section clears it with setLength(0) before appending.
        StringBuffer sb = new StringBuffer();
        if (data.skills != null && data.skills.composite != null && data.skills.composite.size() != 0) {
            for (int i = 0; i < data.skills.composite.size(); i++) {
                sb.append(data.skills.composite.get(i));
                if (i < data.skills.composite.size() - 1) {
                    sb.append(",");
                }
            }
            mTvComposite.setText(sb.toString());
        } else {
            mCompositeContainer.setVisibility(View.GONE);
        }
        if (data.skills != null && data.skills.auntCert != null && data.skills.auntCert.size() != 0) {
            sb.setLength(0);
            for (int i = 0; i < data.skills.auntCert.size(); i++) {
                sb.append(data.skills.auntCert.get(i));
                if (i < data.skills.auntCert.size() - 1) {
                    sb.append(",");
                }
            }
            mTvAuntCert.setText(sb.toString());
        } else {
            mAuntCertContainer.setVisibility(View.GONE);
        }
        if (data.description == null || TextUtils.isEmpty(data.description.description)) {
            mDescriptionContainer.setVisibility(View.GONE);
        } else {
            mTvDescription.setText(data.description.description);
        }

        // Only the first experience is shown: its start month (start time read as epoch
        // milliseconds), then either the free-text time, which takes precedence, or " 至 " and the
        // end month parsed from a millisecond string, then a full-width comma and the description.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        if (data.workingExperiencesList == null || data.workingExperiencesList.size() == 0) {
            mWorkingExperiencesContainer.setVisibility(View.GONE);
        } else {
            sb.setLength(0);
            AuntWorkingExperiences exp = data.workingExperiencesList.get(0);
            sb.append(dateFormat.format(new Date(exp.startTime)));
            if (!TextUtils.isEmpty(exp.selfDefineTime)) {
                sb.append(" ");
                sb.append(exp.selfDefineTime);
            } else if (!TextUtils.isEmpty(exp.endTime)) {
                // A non-numeric end time is swallowed, leaving what was already appended,
                // including the " 至 " separator.
                try {
                    sb.append(" 至 ");
                    sb.append(dateFormat.format(new Date(Long.parseLong(exp.endTime))));
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append("，").append(exp.experienceDiscription);
            mTvWorkingExperiences.setText(sb.toString());
        }

        // Visibility depends only on the plain photos. If shop mode's watermarked list is null or
        // empty, the plain photos are used instead.
        if (data.photoVideo == null || data.photoVideo.photos == null || data.photoVideo.photos.size() == 0) {
            mImageListContainer.setVisibility(View.GONE);
        } else {
            List<String> dataList = new ArrayList<>(6);
            List<String> info;
            if (mShowShopName) {
                info = data.photoVideo.waterPhotos;
            } else {
                info = data.photoVideo.photos;
            }
            if (info == null || info.size() == 0) {
                info = data.photoVideo.photos;
            }
            // The break runs after the add, so indexes 0 through 5 are kept: ten photos yield six
            // cells, three yield three.
            for (int i = 0; i < info.size(); i++) {
                dataList.add(info.get(i));
                if (i > 4) {
                    break;
                }
            }
            mIamgeAdapter.updateData(dataList);
        }
    }

    /**
     * Joins birth place and age, then working years, with " | " separators, for example 四川 | 45岁 |
     * 10年经验. Age appears only with a birth place; without one, the text starts with " | " before
     * the experience.
     */
    private void showInfo(boolean showShop) {
        StringBuilder info = new StringBuilder();
        if (data.identity.birthPlace != null && !TextUtils.isEmpty(data.identity.birthPlace)) {
            info.append(data.identity.birthPlace);
            info.append(" | ");
            info.append(data.identity.age);
            info.append("岁");
        }
        if (data.skills != null && !TextUtils.isEmpty(data.skills.workingLife)) {
            info.append(" | ");
            info.append(data.skills.workingLife + "年经验");
        }
        mTvInfo.setText(info.toString());
    }

    /**
     * 设置卡片H5地址
     */
    public void setCardH5Url(String auntCardHTMLUrl) {
        // Generates a square QR bitmap, 8 dip10 units on each side, on a pool thread. It then
        // switches to the UI thread to close the progress dialog whether or not a bitmap was made,
        // and loads a non-null bitmap into the QR view.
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

    /**
     * Stores the mode and redraws the whole card, so data must already be set.
     */
    public void setShowShopInfo(boolean show) {
        mShowShopName = show;
        refreshView();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_preview_aunt_card_detail;
    }


}
