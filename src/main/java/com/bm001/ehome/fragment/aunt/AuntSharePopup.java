/*
 * Shows a bottom sheet for sharing one aunt's resume: a detail card and a simple card built from
 * an AuntInfo, a toggle that decides whether the full name and shop info appear, and a row of six
 * share buttons. The buttons are rows of a RecyclerView whose holders call back into
 * share(ShareBtnData) through IShareCallback. share switches on the button type to share a WeChat
 * link, screenshot the selected card and share the image, copy text, or open an SMS composer. The
 * Boolean kept as the tag of the show-shop-info icon is the state that every URL and text builder
 * reads. The tab listener's mSimpleCardFlag picks which card is captured, and initView must run
 * first because it sets that tag and creates the holders that share and onClick use.
 */
package com.bm001.ehome.fragment.aunt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AuntInfo;
import com.bm001.ehome.bean.ShareBtnData;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the IShareCallback handed to every button row and as the click listener for the
 * toggle, preview and cancel views.
 */
public class AuntSharePopup extends BottomPopupView implements IShareCallback, View.OnClickListener {

    /**
     * Created in initPreviewCard; share reads them to pick the screenshot target, and onClick
     * refreshes their shop flag and URL.
     */
    private PreviewAuntCardDetailHolder mPreviewAuntCardDetailHolder;
    private PreviewAuntCardSimpleHolder mPreviewAuntCardSimpleHolder;
    /**
     * Its tag holds a Boolean: true shows the full name and shop info, false cuts the name to its
     * first character. Every reader casts the tag with (boolean), so it must be set before the
     * first read.
     */
    private IconFontTextView mIftShowShopInfo;
    private List<ShareBtnData> mShareBtnDataList;
    /**
     * configShareData stores these codes in ShareBtnData.type and share switches on the same
     * values, so the two must change together.
     */
    private final int SHARE_TYPE_WECHAT = 1;
    private final int SHARE_TYPE_WXCIRCLE = 2;
    private final int SHARE_TYPE_WECHAT_CARD = 3;
    private final int SHARE_TYPE_WXCIRCLE_CARD = 4;
    private final int SHARE_TYPE_COPY_LINK = 5;
    private final int SHARE_TYPE_MSM = 6;//短信
    /**
     * The resume being shared; the preview setup, the URL builders and the text builders all
     * dereference it without null checks.
     */
    private AuntInfo mAuntInfo;
    private FrameLayout mFlWebContainer;
    private FrameLayout mFlSimpleContainer;
    private LinearLayout mLlPreviewCardContainer;
    /**
     * True while tab position 1 (simple card) is selected; share uses it to choose which card root
     * to capture for the two card buttons.
     */
    private boolean mSimpleCardFlag;

    /**
     * Leaves mAuntInfo null, while initPreviewCard reads mAuntInfo.id through getAuntCardHTMLUrl,
     * so the popup expects the two-argument constructor.
     */
    public AuntSharePopup(@NonNull Context context) {
        super(context);
    }

    public AuntSharePopup(@NonNull Context context, AuntInfo auntInfo) {
        super(context);
        mAuntInfo = auntInfo;
    }

    @Override
    protected int getMaxWidth() {
        // Makes the sheet as wide as the screen.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views, holders and listeners are looked up and wired once, each time the popup is
        // created.
        initView();
    }


    private void initView() {
        //简历模式、名片模式
        SegmentTabLayout segmentTabLayout = findViewById(R.id.tl_1);
        // Index 0 is the detail card and index 1 the simple card; onTabSelect relies on this
        // order.
        segmentTabLayout.setTabData(new String[]{"详版简历", "简版简历"});
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mSimpleCardFlag = (position == 1);
                if (position == 0) {
                    // INVISIBLE rather than GONE keeps the hidden card laid out, so both
                    // containers keep their measured sizes and margins while the user switches
                    // tabs.
                    mFlWebContainer.setVisibility(View.VISIBLE);
                    mFlSimpleContainer.setVisibility(View.INVISIBLE);
                } else {
                    mFlWebContainer.setVisibility(View.INVISIBLE);
                    mFlSimpleContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Tab 0 agrees with mSimpleCardFlag's default of false, so the flag and the selected tab
        // start in step.
        segmentTabLayout.setCurrentTab(0);

        //是否显示门店信息
        mIftShowShopInfo = findViewById(R.id.ift_show_shop_info);
        // Must come before initPreviewCard, which builds card URLs by casting this tag to boolean;
        // with no tag set, that unboxing would fail.
        mIftShowShopInfo.setTag(false);
        initPreviewCard();
        // Shown or hidden by the tv_preview_card click in onClick.
        mLlPreviewCardContainer = findViewById(R.id.ll_preview_card_container);

        findViewById(R.id.ll_show_shop_info).setOnClickListener(this);
        TextView tvPreviewCard = findViewById(R.id.tv_preview_card);
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The label names the user's auntCallName, or 家政员 when that is empty; with no user
            // info, the layout's own text stays.
            tvPreviewCard.setText("点击预览" + (TextUtils.isEmpty(userInfo.auntCallName)?"家政员":userInfo.auntCallName) + "名片");
        }
        tvPreviewCard.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        RecyclerView rv_share_btn_list = findViewById(R.id.rv_share_btn_list);
        // Horizontal, so the share buttons sit in one scrolling row.
        rv_share_btn_list.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), RecyclerView.HORIZONTAL, false));
        // Capacity 6 matches the six entries configShareData adds; the list is filled before the
        // adapter is built from it.
        mShareBtnDataList = new ArrayList<>(6);
        configShareData();
        RecyclerViewAdapter<List<ShareBtnData>> adapter = new RecyclerViewAdapter<List<ShareBtnData>>(mShareBtnDataList, false,
                null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each row receives this popup as its callback, so tapping a button calls share
                // with that row's ShareBtnData.
                BaseViewHolder<ShareBtnData> item = new ShareBtnHolder(parent, AuntSharePopup.this);
                item.setListViewHolder(null);
                return item.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                // No custom item type is used, so no holder is supplied for one.
                return null;
            }
        };
        rv_share_btn_list.setAdapter(adapter);
    }

    /**
     * 初始化预览卡片
     */
    private void initPreviewCard() {
        //web
        mFlWebContainer = findViewById(R.id.fl_web_container);
        mPreviewAuntCardDetailHolder = new PreviewAuntCardDetailHolder();
        View rootViewDetail = mPreviewAuntCardDetailHolder.getRootView();
        // A global layout listener is used because the card's height is only known after
        // measurement; getHeight returns 0 before the first layout.
        ViewTreeObserver vto = rootViewDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里获取控件高度
                int height = rootViewDetail.getHeight();
                // The detail card is shifted up by a negative top margin derived from its measured
                // height, e.g. height 1000 and a dip10 of 30 give 1000/2 - 410/2 - 72 = 223, so
                // topMargin becomes -223. Note that height / 2 is integer division, so odd heights
                // lose half a pixel. The listener is never removed, so this runs on every layout
                // pass; the params are set only when the margin changes, else each set lays out again.
                float i1 = (float) (height / 2 - height * 0.41f / 2 - UIUtils.getDip10() * 2.4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlWebContainer.getLayoutParams();
                if (layoutParams.topMargin != (int) -i1) {
                    layoutParams.topMargin = (int) -i1;
                    mFlWebContainer.setLayoutParams(layoutParams);
                }
            }
        });
        mFlWebContainer.addView(rootViewDetail);
        // The card URL reflects the show-shop-info tag at creation time; a toggle rebuilds it.
        mPreviewAuntCardDetailHolder.setCardH5Url(getAuntCardHTMLUrl());
        mPreviewAuntCardDetailHolder.setData(mAuntInfo);

        //简版
        mFlSimpleContainer = findViewById(R.id.fl_simple_container);
        //名片，复制模板
        mPreviewAuntCardSimpleHolder = new PreviewAuntCardSimpleHolder();
        View rootView = mPreviewAuntCardSimpleHolder.getRootView();
        ViewTreeObserver vto2 = rootView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在这里获取控件高度
                int height = rootView.getHeight();
                // Same shift as the detail card but with factor 0.53: height 1000 and dip10 30
                // give 500 - 265 - 72 = 163, so topMargin becomes -163, and the params are only
                // reset when that value changes.
                float i1 = (float) (height / 2 - height * 0.53f / 2 - UIUtils.getDip10() * 2.4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFlSimpleContainer.getLayoutParams();
                if (layoutParams.topMargin != (int) -i1) {
                    layoutParams.topMargin = (int) -i1;
                    mFlSimpleContainer.setLayoutParams(layoutParams);
                }
            }
        });
        mFlSimpleContainer.addView(rootView);
        // The simple card is given the same detail-page link as the detail card.
        mPreviewAuntCardSimpleHolder.setCardH5Url(getAuntCardHTMLUrl());
        mPreviewAuntCardSimpleHolder.setData(mAuntInfo);
    }

    private String getAuntPreviewHTMLUrl() {

        StringBuilder sb = new StringBuilder("https://static.resume-share.example/static/ka/resume");

        if (!BasisConfigConstant.isProductionEnv) {
            sb.append("-test");
        }

        sb.append("/index.html#/pages/aunt/appSharePreview/appSharePreview?auntId=").append(mAuntInfo.id).append("&companyId=").append(ConfigConstant.getInstance().mCompanyId);
        sb.append("&source=app");
        sb.append("&showShopInfo=").append((boolean) mIftShowShopInfo.getTag());
        if (UserInfoManager.getInstance().getUserMainShop() != null) {
            sb.append("&shopId=").append(UserInfoManager.getInstance().getUserMainShop().id);
        }
        return sb.toString();
    }

    /**
     * Builds the detail-page link used by both cards, by the WeChat link share and by the SMS
     * text. It adds the -test suffix outside production, and its query carries auntId, companyId,
     * source=app, the sharing user's id, the current show-shop-info flag and, when the user has a
     * main shop, that shop's id as shopCode.
     */
    private String getAuntCardHTMLUrl() {

        StringBuilder sb = new StringBuilder("https://static.resume-share.example/static/ka/resume");

        if (!BasisConfigConstant.isProductionEnv) {
            sb.append("-test");
        }
        sb.append("/index.html#/pages/aunt/auntDetail/auntDetail?auntId=").append(mAuntInfo.id);
        sb.append("&companyId=").append(ConfigConstant.getInstance().mCompanyId);
        sb.append("&source=app");
        //拼接分享人
        sb.append("&shareUid=").append(UserInfoManager.getInstance().getUserId());
        // Appends true or false from the tag, so any link built before a toggle carries the old
        // value until it is rebuilt.
        sb.append("&showShopInfo=").append((boolean) mIftShowShopInfo.getTag());
        if (UserInfoManager.getInstance().getUserMainShop() != null) {
            sb.append("&shopCode=").append(UserInfoManager.getInstance().getUserMainShop().id);
        }
        return sb.toString();
    }

    private void configShareData() {
        // Each entry holds an icon, a label, a type code and two further fields; only the two card
        // entries fill those with 名片 and true.
        mShareBtnDataList.add(new ShareBtnData(R.drawable.wechat, "微信", SHARE_TYPE_WECHAT, null, false));
        mShareBtnDataList.add(new ShareBtnData(R.drawable.wxcircle, "微信朋友圈", SHARE_TYPE_WXCIRCLE, null, false));
        mShareBtnDataList.add(new ShareBtnData(R.drawable.wechat, "分享名片到\n微信", SHARE_TYPE_WECHAT_CARD, "名片", true));
        mShareBtnDataList.add(new ShareBtnData(R.drawable.wxcircle, "分享名片到\n朋友圈", SHARE_TYPE_WXCIRCLE_CARD, "名片", true));
        mShareBtnDataList.add(new ShareBtnData(R.drawable.copy_link, "复制简历\n链接", SHARE_TYPE_COPY_LINK, null, false));
        mShareBtnDataList.add(new ShareBtnData(R.drawable.msm_icon, "短信", SHARE_TYPE_MSM, null, false));
    }

    /**
     * 分享
     *
     * @param shareBtnData
     */
    @Override
    public void share(ShareBtnData shareBtnData) {
        // Dispatches on the button type; a type matching no case skips the switch and only
        // dismisses.
        switch (shareBtnData.type) {
            case SHARE_TYPE_WECHAT:
            case SHARE_TYPE_WXCIRCLE:
                StringBuilder sb = new StringBuilder();

                boolean showShopInfo = (boolean) mIftShowShopInfo.getTag();
                UMShareContext umShareContext = new UMShareContext(ArenaBaseActivity.getForegroundActivity());
                ShareInfo shareInfo = new ShareInfo();
                // The title is the bracketed name followed by the job intentions joined with |;
                // e.g. masked name W and jobs A, B give [W]A|B, and with no jobs it is just [W].
                sb.append("[");
                //是否显示门店信息
                if (showShopInfo) {
                    sb.append(mAuntInfo.identity.name);
                } else {
                    // substring(0, 1) keeps only the first character, hiding the rest of the name
                    // while shop info is off.
                    sb.append(mAuntInfo.identity.name.substring(0, 1));
                }
                sb.append("]");
                if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                    for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                        sb.append(mAuntInfo.jobIntensionsList.get(i));
                        if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                            sb.append("|");
                        }
                    }
                }
                shareInfo.setTitle(sb.toString());
                // The same builder is reused for the content text, so it is emptied once the title
                // has been read from it.
                sb.setLength(0);//清空
                if (showShopInfo) {
                    sb.append(mAuntInfo.identity.name);
                } else {
                    sb.append(mAuntInfo.identity.name.substring(0, 1));
                }
                sb.append(",");
                // Content example: name W, age 45, workingLife 8 and jobs A, B give
                // W,今年45岁,有8年的A,B; without workingLife the text ends at 岁, with its trailing
                // comma.
                sb.append("今年").append(mAuntInfo.identity.age).append("岁");
                sb.append(",");
                if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
                    //工作经验
                    sb.append("有").append(mAuntInfo.skills.workingLife).append("年");
                    if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                        sb.append("的");
                        for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                            sb.append(mAuntInfo.jobIntensionsList.get(i));
                            if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                }
                shareInfo.setContent(sb.toString());
                shareInfo.setImage(AuntListItemHolder.getAuntAvatar(mAuntInfo));
                // The link carries the same show-shop-info flag that chose the masked or full name
                // in the title and content.
                shareInfo.setUrl(getAuntCardHTMLUrl());
                // For moments the detailed text is copied first, so it is already on the clipboard
                // when the share screen opens.
                if (shareBtnData.type == SHARE_TYPE_WXCIRCLE) {
                    //朋友圈发送文本
                    getShareText(shareBtnData);
                }
                // WEIXIN for the chat button and WEIXIN_CIRCLE for moments; the platform is passed
                // by its enum name.
                umShareContext.sharedURL((shareBtnData.type == SHARE_TYPE_WECHAT ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE).name(), shareInfo, false);
                break;
            case SHARE_TYPE_WECHAT_CARD:
            case SHARE_TYPE_WXCIRCLE_CARD:
                // The text is copied before shotImage starts, because the image share is posted
                // later from a background task.
                getShareText(shareBtnData);
                //区分详版简版
                shotImage(mSimpleCardFlag ? mPreviewAuntCardSimpleHolder.getRootView() : mPreviewAuntCardDetailHolder.getRootView(),
                        (shareBtnData.type == SHARE_TYPE_WECHAT_CARD ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE).name());
                break;
            case SHARE_TYPE_COPY_LINK:
                //复制带链接的简历信息
                String msmText = getMSMText();
                // Copy link puts the whole SMS-style summary, link included, on the clipboard; the
                // toast names the user's auntCallName.
                UIUtils.copy(msmText, UserInfoManager.getInstance().getUserInfo().auntCallName + "信息已复制，输入框长按粘贴");
                break;
            // SMS sends the same summary as copy link and also opens the composer.
            case SHARE_TYPE_MSM:
                //详细简历信息
                sendMSMAction(getMSMText());
                break;
        }
        // Closes the sheet after any button; a card screenshot already handed to the pool carries
        // on afterwards.
        dismiss();
    }

    /**
     * 拉起短信
     */
    private void sendMSMAction(String text) {
        //复制信息
        UIUtils.copy(text, UserInfoManager.getInstance().getUserInfo().auntCallName + "信息已复制，输入框长按粘贴");

        // smsto: addresses the message to the aunt's own phone number, and sms_body pre-fills it;
        // the same text is also already on the clipboard.
        Uri uri = Uri.parse("smsto:" + mAuntInfo.phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", text);
        ArenaBaseActivity.getForegroundActivity().startActivity(intent);
    }

    /**
     * Builds a one-line summary ending in the card link; e.g. masked name W, age 45, 8 years, jobs
     * A and B and province P give W,今年45岁,有8年的A,B工作经验,籍贯P, then the description and
     * 。这是电子简历，点击查看吧：链接 followed by the URL.
     */
    private String getMSMText() {
        boolean showShopInfo = (boolean) mIftShowShopInfo.getTag();
        StringBuilder sb = new StringBuilder();

        //是否显示门店信息
        if (showShopInfo) {
            sb.append(mAuntInfo.identity.name);
        } else {
            sb.append(mAuntInfo.identity.name.substring(0, 1));
        }
        sb.append(",").append("今年").append(mAuntInfo.identity.age).append("岁");
        if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
            //工作经验
            sb.append(",").append("有").append(mAuntInfo.skills.workingLife).append("年");
            if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                sb.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    sb.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            sb.append("工作经验");
        }
        sb.append(",").append("籍贯").append(mAuntInfo.identity.nativePlaceProvince);
        //自我描述
        if (mAuntInfo.description != null && !TextUtils.isEmpty(mAuntInfo.description.description)) {
            // Descriptions longer than 30 characters are cut to their first 30, so a 45-character
            // text keeps indices 0 to 29; shorter ones are added whole.
            if (mAuntInfo.description.description.length() > 30) {
                sb.append(",").append(mAuntInfo.description.description.substring(0, 30));
            } else {
                sb.append(",").append(mAuntInfo.description.description);
            }
        }
        sb.append("。这是电子简历，点击查看吧：链接").append(getAuntCardHTMLUrl());
        return sb.toString();
    }

    /**
     * 分享文本到朋友圈，只能复制文本到剪贴板
     *
     * @param shareBtnData
     */
    private void getShareText(ShareBtnData shareBtnData) {
        // Builds a multi-line profile: name, native province and age lines always; experience,
        // skills, certificates and newborn count only with a non-empty workingLife; the self
        // description when present; and a closing praise line. It then copies the profile to the
        // clipboard.
        boolean showShopInfo = (boolean) mIftShowShopInfo.getTag();
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append("姓名：");
        //是否显示门店信息
        if (showShopInfo) {
            sb.append(mAuntInfo.identity.name);
        } else {
            sb.append(mAuntInfo.identity.name.substring(0, 1));
        }
        sb.append("\n");
        sb.append("籍贯：");
        sb.append(mAuntInfo.identity.nativePlaceProvince);
        sb.append("\n");
        sb.append("年龄：");
        sb.append(mAuntInfo.identity.age).append("岁");
        sb.append("\n");
        // Skills, certificates and the newborn count sit inside this block, so they are left out
        // whenever workingLife is empty, even if those lists have entries.
        if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
            //工作经验
            sb.append("有").append(mAuntInfo.skills.workingLife).append("年");
            if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                sb.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    sb.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            sb.append("工作经验");
            sb.append("\n");
            if (mAuntInfo.skills.composite != null && mAuntInfo.skills.composite.size() != 0) {
                sb.append("掌握");
                for (int i = 0; i < mAuntInfo.skills.composite.size(); i++) {
                    sb.append(mAuntInfo.skills.composite.get(i));
                    if (i < mAuntInfo.skills.composite.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("\n");
            }
            if (mAuntInfo.skills.auntCert != null && mAuntInfo.skills.auntCert.size() != 0) {
                sb.append("有");
                for (int i = 0; i < mAuntInfo.skills.auntCert.size(); i++) {
                    sb.append(mAuntInfo.skills.auntCert.get(i));
                    if (i < mAuntInfo.skills.auntCert.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("\n");
            }
            // sittingMonthNum is a string, so any non-empty value is printed as 带过<n>个新生儿.
            if (!TextUtils.isEmpty(mAuntInfo.skills.sittingMonthNum)) {
                sb.append("带过").append(mAuntInfo.skills.sittingMonthNum).append("个新生儿");
                sb.append("\n");
            }
        }
        //自我描述
        if (mAuntInfo.description != null && !TextUtils.isEmpty(mAuntInfo.description.description)) {
            sb.append("自我介绍：");
            // Unlike getMSMText, the description is copied here in full, without the 30-character
            // cut.
            sb.append(mAuntInfo.description.description);
            sb.append("\n");
        }
        sb.append("客户好评不错哟。").append("\n");

        UIUtils.copy(sb.toString(), UserInfoManager.getInstance().getUserInfo().auntCallName + "信息已复制，输入框长按粘贴");
    }

    /**
     * 截图
     */
    private void shotImage(View rootView, String platform) {
        // Capture and file writing run on the short thread pool; only the share call is posted
        // back to the UI thread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar calendar = new GregorianCalendar();
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()); //设置日期格式
                    // The file name is a 14-digit yyyyMMddHHmmss stamp plus .jpg.
                    String fileName = df.format(calendar.getTime()) + ".jpg";
                    // The image is saved under the app's external cache directory.
                    String absolutePath = UIUtils.getContext().getExternalCacheDir().getAbsolutePath();
                    // The card root is cast to ScrollView for shotScrollView; a root of another
                    // type throws here and the catch drops the share.
                    Bitmap bitmap = BasisToolFile.shotScrollView((ScrollView) rootView);
                    final String path = FileUtil.saveImageFile(absolutePath, bitmap, fileName);
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shares the saved file path to the platform name chosen in share,
                            // passing an empty string as the first argument.
                            new UMShareContext(ArenaBaseActivity.getForegroundActivity()).sharedImageNoDisplay("", path, platform);
                        }
                    });
                } catch (Exception e) {
                    // 截图或保存失败时不分享
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // showText is the old flag; every update below uses its negation, and the glyph turns to
        // the theme colour when switching on and to gray when switching off.
        if (id == R.id.ll_show_shop_info) {
            boolean showText = (boolean) mIftShowShopInfo.getTag();
            if (!showText) {
                mIftShowShopInfo.setTextImg2("e91a");
                mIftShowShopInfo.setTextColor(UIUtils.getColor(R.color.default_theme_color));
            } else {
                mIftShowShopInfo.setTextImg2("e621");
                mIftShowShopInfo.setTextColor(UIUtils.getColor(R.color.color_dcdcdc));
            }
            if (mPreviewAuntCardSimpleHolder != null) {
                mPreviewAuntCardSimpleHolder.setShowShopInfo(!showText);
            }
            // Both previews, their QR codes and the tag are updated together so later URLs and
            // texts match the displayed cards.
            mIftShowShopInfo.setTag(!showText);
            // Rebuilt after setTag, so getAuntCardHTMLUrl already reads the new flag.
            if (mPreviewAuntCardDetailHolder != null) {
                mPreviewAuntCardDetailHolder.setShowShopInfo(!showText);
                mPreviewAuntCardDetailHolder.setCardH5Url(getAuntCardHTMLUrl());
            }
            if (mPreviewAuntCardSimpleHolder != null) {
                mPreviewAuntCardSimpleHolder.setCardH5Url(getAuntCardHTMLUrl());
            }
        } else if (id == R.id.tv_preview_card) {
            // Each tap flips the preview container between VISIBLE and INVISIBLE.
            mLlPreviewCardContainer.setVisibility(mLlPreviewCardContainer.getVisibility() == View.VISIBLE ?
                    View.INVISIBLE : View.VISIBLE);
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The popup base class inflates this layout; every id looked up in initView and
        // initPreviewCard must exist in it.
        return R.layout.popup_share_aunt;
    }
}
