/*
 * Bottom-sheet popup that lists share buttons and carries out the chosen share. On creation it
 * picks a horizontal list or a grid, sets the shared holder layout flag to match, and attaches an
 * adapter whose holders call back into share. share either passes the button to the custom handler
 * or branches on the content's platform string. The branches are a clipboard copy, an image save,
 * an SMS composer, or, for any other platform, a Umeng share chosen by shareType. Each of these
 * paths ends by dismissing the popup, as do the cancel button and the shadow.
 */
package com.bm001.arena.rn.pg.bm.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.rn.R;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class SharePopup extends BottomPopupView implements IShareCallback, View.OnClickListener {

    /**
     * Compared with ShareContentData.shareType in the default branch of share: 1 shares an image,
     * 2 plain text, 3 a mini-program card and 4 a link. Only these four values have cases there.
     */
    private final int SHARE_TYPE_WECHAT = 1;
    private final int SHARE_TYPE_WXCIRCLE = 2;
    private final int SHARE_TYPE_WECHAT_CARD = 3;
    private final int SHARE_TYPE_WXCIRCLE_CARD = 4;
    private final int SHARE_TYPE_COPY_LINK = 5;
    private final int SHARE_TYPE_MSM = 6;

    private FrameLayout mFlSimpleContainer;
    private boolean mSimpleCardFlag;
    private LinearLayout mLlPreviewCardContainer;
    private FrameLayout mFlWebContainer;
    private IconFontTextView mIftShowShopInfo;

    private List<ShareBtnData> mShareBtnDataList;
    private String mCancelBtnText;
    /**
     * Number of columns per grid row; 0 means no fixed limit, which lets more than five buttons
     * scroll sideways.
     */
    private final int mLineLmitSize;
    private IShareCustomHandle mShareCustomHandle;

    /**
     * initView reads the button list's size, so the list must not be null; the custom handler may
     * be null.
     */
    public SharePopup(Context context, List<ShareBtnData> shareBtnDataList,
                      String cancelBtnText, int lineLmitSize, IShareCustomHandle shareCustomHandle) {
        super(context);
        mShareBtnDataList = shareBtnDataList;
        mCancelBtnText = cancelBtnText;
        mLineLmitSize = lineLmitSize;
        mShareCustomHandle = shareCustomHandle;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        findViewById(R.id.v_shadow).setOnClickListener(this);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvCancel.setText(mCancelBtnText);
        RecyclerView rvShareBtnList = findViewById(R.id.rv_share_btn_list);
        // With limit 0, 7 buttons give a horizontal scrolling row and 4 buttons give a 4-column
        // grid. With limit 4, 7 buttons give a 4-column grid of two rows. The holder flag is set
        // here, before the adapter creates holders, because each holder reads it to choose its
        // layout.
        if (mShareBtnDataList.size() > 5 && mLineLmitSize == 0) {
            ShareBtnHolder.mIsGridLayout = false;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvShareBtnList.setLayoutManager(linearLayoutManager);
        } else {
            ShareBtnHolder.mIsGridLayout = true;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ArenaBaseActivity.getForegroundActivity(),
                    mLineLmitSize == 0 ? mShareBtnDataList.size() : mLineLmitSize);
            rvShareBtnList.setLayoutManager(gridLayoutManager);
        }
        RecyclerViewAdapter shareBtnAdapter = new RecyclerViewAdapter(mShareBtnDataList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each holder gets this popup as its callback, so a tap on any button reaches
                // share.
                BaseViewHolder<ShareBtnData> holder = new ShareBtnHolder(parent, SharePopup.this);
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                // No custom item views are supplied for this list.
                return null;
            }
        };
        rvShareBtnList.setAdapter(shareBtnAdapter);
    }

    @Override
    public void share(ShareBtnData shareBtnData) {
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        // Every button must carry share content; its platform string picks the branch below.
        ShareContentData shareContentData = shareBtnData.shareContentData;
        String platform = shareContentData.platform;

        // 自定义点击实现
        if (shareContentData.needCustomClick) {
            // With needCustomClick set, only the handler decides what happens and no built-in
            // sharing runs. The popup closes even when no handler was given.
            if (mShareCustomHandle != null) {
                mShareCustomHandle.shareCustomHandle(platform, shareBtnData);
            }
            dismiss();
            return;
        }

        switch (platform) {
            case "HTML":
                // Copies the url and shows a toast built from the content's name.
                UIUtils.copy(shareContentData.url, shareContentData.name + "已复制，输入框长按粘贴");
                break;

            case "SAVE":
                // The progress dialog is closed in both the success and error callbacks. An empty
                // error text falls back to a generic failure toast.
                MessageManager.showProgressDialog("保存中...");
                FileUtil.saveImageToAblum(foregroundActivity, shareContentData.image, "jpg", true, new FileUtil.ISaveImageToAblumCallback() {
                    @Override
                    public void success(String localFilePath) {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("保存成功");
                    }

                    @Override
                    public void error(String error) {
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort(TextUtils.isEmpty(error) ? "保存失败" : error);
                    }
                });
                break;

            case "MSM":
                //复制链接和内容
                UIUtils.copy(shareContentData.content, shareBtnData.name + "内容已经复制到剪贴板");
                Uri smsToUri;
                if (!TextUtils.isEmpty(shareContentData.url)) {
                    smsToUri = Uri.parse("smsto:" + shareContentData.url);
                } else {
                    smsToUri = Uri.parse("smsto:");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("sms_body", shareContentData.content);
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
                break;

            // 以下是umeng
            default:
                // shareType picks the kind of Umeng share; a value with no case shares nothing,
                // but the popup still closes below.
                switch (shareContentData.shareType) {
                    // 分享图文
                    case SHARE_TYPE_WECHAT: {
                        String image = shareContentData.image;
                        // Only the image and platform are used here; the first argument is an
                        // empty string.
                        new UMShareContext(foregroundActivity).sharedImageNoDisplay(
                                "",
                                image, platform);
                        break;
                    }
                    // 分享小程序
                    case SHARE_TYPE_WECHAT_CARD: {
                        // The mini-program card is sent only when the running app's package name
                        // equals the configured default. Otherwise spSkipParam, if present, is
                        // shared as a link on its own platform; without it nothing is sent.
                        boolean isDefaultPackageName = UIUtils.getContext().getPackageName().equals(ConfigConstant.getInstance().mDefaultPackageName);
                        if (isDefaultPackageName) {
                            new UMShareContext(ArenaBaseActivity.getForegroundActivity()).sharedSp(shareContentData.url, shareContentData.title, shareContentData.content,
                                    shareContentData.image, shareContentData.path, shareContentData.userName, shareContentData.miniprogramType);
                        } else {
                            if (shareContentData.spSkipParam != null) {
                                doShareH5(shareContentData.spSkipParam, shareContentData.spSkipParam.platform);
                            }
                        }
                        break;
                    }
                    // 分享纯文字
                    case SHARE_TYPE_WXCIRCLE: {
                        // The second argument is 1 when the platform is WEIXIN and 2 for any other
                        // platform.
                        new UMShareContext(ArenaBaseActivity.getForegroundActivity()).shareText(shareContentData.content, platform.equals(SHARE_MEDIA.WEIXIN.name())? 1:2);
                        break;
                    }
                    // 分享链接
                    case SHARE_TYPE_WXCIRCLE_CARD: {
                        doShareH5(shareContentData, platform);
                        break;
                    }

                }
                break;
        }
        dismiss();
    }

    /**
     * Copies the title, content, image and url into a ShareInfo and shares it as a link on the
     * given platform. It serves shareType 4 and the mini-program fallback.
     */
    private void doShareH5(ShareContentData shareContentData, String platform) {
        UMShareContext umShareContext = new UMShareContext(ArenaBaseActivity.getForegroundActivity());
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(shareContentData.title);
        shareInfo.setContent(shareContentData.content);
        shareInfo.setImage(shareContentData.image);
        shareInfo.setUrl(shareContentData.url);
        umShareContext.sharedURL(platform, shareInfo, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the cancel text or the background shadow closes the popup.
        if (id == R.id.tv_cancel || id == R.id.v_shadow) {
            dismiss();
        }
    }
}
