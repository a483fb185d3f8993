/*
 * Binds one aunt record into a row of a recycler list and wires the row's three touch actions.
 * Views are looked up once in initViewConfig, and showView fills them from the holder's current
 * data. The share button fetches the full record from the server, merges two values from the list
 * item into it, and shows a share popup. The call button opens the dialer, and a tap on the row
 * opens the detail page. The parent AuntListHolder's sort field decides whether the trailing label
 * shows an update time, a creation time or a distance.
 */
package com.bm001.ehome.fragment.aunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AuntInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuntListItemHolder extends RecyclerBaseViewHolder<AuntInfo> {
    /**
     * Static, so a single formatter is created on the first bind and then shared by every row
     * holder.
     */
    private static SimpleDateFormat mSimpleDateFormat;
    private ImageView mIvHeadPhoto;
    private TextView mTvName;
    private SuperTextView mStvStatus;
    private IconFontTextView mStvFollowFlag;
    private TextView mTvUpdateTime;
    private SuperTextView mStvRecommendFlag;

    private TextView mTvDescription;

    /**
     * Parent list holder, queried on each bind for the current sort field that picks the trailing
     * label.
     */
    private final AuntListHolder mAuntListHolder;
    private View mStvWarning;
    private TextView mTvAgeInfo;
    private TextView mTvLab;

    public AuntListItemHolder(ViewGroup parent, AuntListHolder auntListHolder) {
        super(parent);
        this.mAuntListHolder = auntListHolder;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_list_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }

    @Override
    protected void initViewConfig() {
        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvName = $(R.id.tv_name);
        mStvRecommendFlag = $(R.id.stv_recommend_flag);
        mStvFollowFlag = $(R.id.ift_follow_flag);
        mStvWarning = $(R.id.ll_warning);
        mStvStatus = $(R.id.stv_status);
        mTvAgeInfo = $(R.id.tv_age_info);
        mTvUpdateTime = $(R.id.tv_update_time);
        mTvLab = $(R.id.stv_lab);
        mTvDescription = $(R.id.tv_description);
        $(R.id.stv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The foreground activity is captured before the request, so the popup later
                // attaches to whatever screen was in front at the moment of the tap.
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                Map<String, Object> params = new HashMap<>(2);
                params.put("id", data.id);
                params.put("waterState", 0);
                // Every path through the callback closes this dialog, including the success path
                // that returns early on an empty response.
                MessageManager.showProgressDialog("");
                BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/queryAuntDetail", params, AuntInfo.class,
                        new BizNetworkHelp.HttpCallBack() {
                    @Override
                    public void onSuccess(SimpleResponseData simpleResponseData) {
                        MessageManager.closeProgressDialog();
                        if (simpleResponseData == null || simpleResponseData.data == null) {
                            return;
                        }
                        AuntInfo auntInfo = (AuntInfo) simpleResponseData.data;
                        // The fetched record gets the list item's idCardVerify as a string and the
                        // list item's photos as its waterPhotos, which the popup then receives
                        // together with the server data.
                        auntInfo.idCardVerify = String.valueOf(data.idCardVerify);
                        if(data.photoVideo != null && auntInfo.photoVideo != null){
                            auntInfo.photoVideo.waterPhotos = data.photoVideo.photos;
                        }

                        // Building the popup is posted to the main thread, so it does not depend
                        // on which thread the network callback runs on.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The popup stays open on outside touches, cannot be dragged, and
                                // is torn down when dismissed rather than reused.
                                new XPopup.Builder(foregroundActivity)
                                        .isDestroyOnDismiss(true)
                                        .moveUpToKeyboard(false)
                                        .autoFocusEditText(false)
                                        .dismissOnTouchOutside(false)
                                        .enableDrag(false)
                                        .asCustom(new AuntSharePopup(foregroundActivity, auntInfo))
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        MessageManager.closeProgressDialog();
                    }
                });
            }
        });
        $(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.phone));
                Activity context = ArenaBaseActivity.getForegroundActivity();
                context.startActivity(intent);
            }
        });
        mHolderRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuntInfo auntInfo = AuntListItemHolder.this.data;
                Map<String, Object> params = new HashMap<>(1);
                params.put("id", auntInfo.id);
                // 当从阿姨详情返回阿姨列表需要刷新
                HomeFragment.needPageOnResumeRefresh(HomePage.aunt);

                RNActivity.openRNPage("AuntDetail", auntInfo.name, "e820",
                        "#3271F6", params, null);
            }
        });
    }

    /**
     * Returns either a default image or the stored photo with a resize query. If there is no
     * photo, sex 1 gives the male default, and any other value gives the female default. A missing
     * identity counts as 2 and so also gives the female default. A stored photo gets a processing
     * suffix that scales it to fit within 200 by 200.
     */
    public static String getAuntAvatar(AuntInfo auntInfo) {
        String headPhoto = auntInfo.auntHeadPhoto;
        if(TextUtils.isEmpty(headPhoto)){
            int sex = auntInfo.identity != null ? auntInfo.identity.sex : 2;
            if (sex == 1) {
                return "https://static.app.example/appimage/aunt_gender_man.png";
            } else {
                return "https://static.app.example/appimage/aunt_gender_woman.png";
            }
        }
        return headPhoto + "?x-oss-process=image/resize,m_lfit,h_200,w_200";
    }

    @Override
    protected void showView() {
        // The avatar is center-cropped first and then rounded, with a corner radius of 0.4 times
        // UIUtils.getDip10().
        Glide.with(UIUtils.getContext())
                .load(getAuntAvatar(data))
                .apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop(),
                        new RoundedCorners((int) (UIUtils.getDip10() * 0.4)))))
                .into(mIvHeadPhoto);

        mTvName.setText(data.identity.name);
        // INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift
        // between followed and unfollowed aunts. The warning view below uses the same approach.
        mStvFollowFlag.setVisibility(data.followFlag == 1 ? View.VISIBLE : View.INVISIBLE);

        configState();

        // Joins the age with the optional working life and native place, each separated by " | ".
        // For example, age 35, workingLife "5" and an empty native place give "35岁 | 5年经验".
        StringBuffer sb = new StringBuffer();
        sb.append(data.identity.age + "岁");
        if (data.skills != null && !TextUtils.isEmpty(data.skills.workingLife)) {
            sb.append(" | ");
            sb.append(data.skills.workingLife + "年经验");
        }
        if (data.detail != null && !TextUtils.isEmpty(data.detail.nativePlace)) {
            sb.append(" | ");
            sb.append(data.detail.nativePlace + "人");
        }
        mTvAgeInfo.setText(sb.toString());
        mStvWarning.setVisibility(data.warningCommentFlag == 1 ? View.VISIBLE : View.INVISIBLE);

        // 只显示３个标签
        if (data.jobIntensionsList == null || data.jobIntensionsList.size() == 0) {
            if (mTvLab.getVisibility() != View.GONE) {
                mTvLab.setVisibility(View.GONE);
            }
        } else {
            mTvLab.setVisibility(View.VISIBLE);
            String tag = "";
            for (int i = 0; i < data.jobIntensionsList.size(); i++) {
                if(i >= 3){
                    tag += "...";
                    break;
                }
                tag += data.jobIntensionsList.get(i);
                if (i < 2) {
                    tag += ",";
                }
            }
            if (tag.endsWith(",")) {
                tag = tag.substring(0, tag.length() - 1);
            }
            mTvLab.setText(tag);
        }

        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("MM-dd");
        }

        // An empty sort field falls back to update time. Any sort value not handled below leaves
        // the label with whatever text it already had.
        String sortField = mAuntListHolder.getSortField();
        if(TextUtils.isEmpty(sortField)){
            sortField = "updateTime";
        }

        switch (sortField) {
            case "updateTime":
                // An updateTime of 0 clears the label. The addTime branch has no such check and
                // always formats its value.
                if(data.updateTime == 0){
                    mTvUpdateTime.setText("");
                }else{
                    mTvUpdateTime.setText(DateUtil.getNewChatTimeSketchy(new Date(data.updateTime).getTime(), false, true, " HH:mm", " MM-dd") + "更新");
                }
                break;
            case "addTime":
                mTvUpdateTime.setText(DateUtil.getNewChatTimeSketchy(new Date(data.addTime).getTime(), false, true, " HH:mm", " MM-dd") + "创建");
                break;
            case "distance":
                // The distance is a string of metres from the server, absent without a location
                // fix. Values of zero or below, or none, show an empty label.
                int distance = TextUtils.isEmpty(data.distance) ? 0 : (int) Double.parseDouble(data.distance);
                if(distance <= 0){
                    mTvUpdateTime.setText("");
                    break;
                }
                // The metre text reuses the raw string, so "999.6" is truncated to 999 for the
                // comparison but displays as "999.6米". At 1000 or more the integer is shown in
                // kilometres with one decimal, so "2500" gives "2.5千米".
                if (distance < 1000) {
                    mTvUpdateTime.setText(data.distance + "米");
                } else {
                    mTvUpdateTime.setText(String.format("%.1f", (distance / 1000f)) + "千米");
                }
                break;
            default:
        }

        // The description is hidden with GONE when the description object or its text is empty.
        // Unlike the flags above, it gives up its space.
        if (data.description == null || TextUtils.isEmpty(data.description.description)) {
            if (mTvDescription.getVisibility() != View.GONE) {
                mTvDescription.setVisibility(View.GONE);
            }
        } else {
            mTvDescription.setVisibility(View.VISIBLE);
            mTvDescription.setText(data.description.description);
        }
    }

    /**
     * Maps jobStatus to the badge's label and to one color used for both stroke and text. Both
     * working statuses collapse to a single label in the app's main theme color. Any status not
     * listed is shown verbatim in the fallback color. Every color must be parseable by
     * Color.parseColor, which throws otherwise, and that includes the configured theme color.
     */
    public void configState() {
        String statusText = "";
        String color;
        switch (data.jobStatus) {
            case "上工中":
            case "上户中":
                color = ConfigConstant.getInstance().mMainThemeColor;
                statusText = "上户中";
                break;
            case "培训中":
                color = "#36C17B";
                statusText = "培训中";
                break;
            case "黑名单":
                color = "#333333";
                statusText = "黑名单";
                break;
            case "转行":
                color = "#E80D0D";
                statusText = "转行";
                break;
            case "待岗中":
                color = "#F76E3C";
                statusText = "待岗中";
                break;
            case "休假":
                color = "#36C17B";
                statusText = "休假";
                break;
            default:
                color = "#FABF5A";
                statusText = data.jobStatus;
        }
        int colorInt = Color.parseColor(color);
        mStvStatus.setStrokeColor(colorInt);
        mStvStatus.setTextColor(colorInt);
        mStvStatus.setText(statusText);
    }
}
