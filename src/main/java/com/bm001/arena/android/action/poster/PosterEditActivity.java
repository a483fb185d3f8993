/*
 * Poster editor screen: it shows one of the background images passed in, scaled to fit the
 * preview, and overlays an optional user-info bar and QR code. The user can add picture stickers
 * and text stickers, and drag either onto a trash zone to delete them. Background loading runs off
 * the main thread and hands layout work back through runOnUiThread; when againCreateQrcodeUrl is
 * set, switching images fetches a new share id, rebuilds the QR code and uploads a snapshot under
 * that id. The share button snapshots the preview into a PNG, then, depending on the flags,
 * uploads it, opens a share popup or returns the path or URL as the activity result.
 */
package com.bm001.arena.android.action.poster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.poster.stickerview.IEditTrash;
import com.bm001.arena.android.action.poster.stickerview.Sticker;
import com.bm001.arena.android.action.poster.stickerview.StickerLayout;
import com.bm001.arena.android.action.poster.stickerview.TrashHandler;
import com.bm001.arena.android.action.poster.stickerview.text.TextStickerView;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.XPopup;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The public fields are launch parameters filled from intent extras before onCreate reads them;
 * the private views are looked up once in onCreate and shared by the click, layout and loader
 * callbacks.
 */
public class PosterEditActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * Controls whether the name/phone bar and its toggle are shown, and whether onClick may make
     * the user-info container visible again.
     */
    public boolean needUserInfo = true;
    /**
     * 用户姓名
     */
    public String userName;

    /**
     * 用户手机
     */
    public String userPhone;

    /**
     * 用户照片
     */
    public String userPhoto;

    /**
     * 店名
     */
    public String shopName;

    /**
     * 页面标题
     */
    public String pageTitle;
    /**
     * 海报背景
     */
    public ArrayList<String> imageUrl;
    /**
     * 按钮名称
     */
    public ArrayList<String> btnName;
    /**
     * 二维码
     */
    public String qrcode;

    /**
     * 是否需要自定义处理立即分享，默认为false，不需要
     */
    public boolean needOneselfHandlerShare;

    // 背景图片剪切比例，值 0 - 100
    public int clipBgPercent = 0;

    // 编辑区域背景色,需要的时候就传递
    public String headEditBg = "#FFFFFF";
    //重新调用生成二维码接口
    public String againCreateQrcodeUrl = "";
    // 分享文字
    public ArrayList<String> shareTextList;

    // 是否需要额外打开相册采集图片
    public boolean needGallerySelectImage = false;
    // 剪切图片宽比例
    public int clipWidth = 1;
    // 剪切图片高比例
    public int clipHeight = 1;
    // 右侧分享按钮文字-默认文字为 分享
    public String rightBtnName = "分享";
    //所见即所得上传
    public boolean needUploadImage = false;
    //生成分享图，如果存在有二维码的情况则处理为上传先获取ID，再上传图片再分享
    public boolean needShare = false;

    /**
     * Index into imageUrl of the background shown first; it is copied into mCurrentImageIndex in
     * onCreate and clamped by the switch-button helpers.
     */
    public int startIndex = 0;


    /**
     * Shared by the sticker layout and every text sticker, so both kinds of sticker report drags
     * and deletes to the same trash zone; it stays null until the sticker layout has first been
     * laid out.
     */
    private IEditTrash mEditTrash;
    private TrashHandler mTrashHandler;

    private ImageView mIvBg;
    private ImageView mIvQrcode;
    private StickerLayout mStickerLayout;

    private TextView mTvName;
    private TextView mTvPhone;

    private View mTvSwtichLeft;
    private View mTvSwtichRight;

    private View mNeedPhone;
    private View mNeedQrcode;

    private RelativeLayout mRlContainer;
    private View mRlClipContainer;
    private View mRlClipBgContainer;
    private View mRlBgContainer;

    private View mLlUserInfoContainer;

    private View mLlPhoneContainer;

    private View mLlNameContainer;

    private View mRlTrashContainer;

    /**
     * Position in imageUrl of the background being shown; the arrow buttons move it and the
     * showSwtich helpers clamp it to 0..size-1 before initBgImage reads it.
     */
    private int mCurrentImageIndex = 0;

    /**
     * Text stickers currently on the poster, kept so that share can clear their edit state and so
     * that deleting one also drops it here.
     */
    private List<TextStickerView> mTextList = new ArrayList<>();

    /**
     * Order matters: the launch fields must already be injected, the views are looked up here, and
     * size-dependent work (background scaling, trash setup) is deferred to global-layout listeners
     * because the views have no size yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling is optional; any failure is only printed so that it cannot stop the
        // screen from opening.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        setContentView(R.layout.activity_poster_edity);

        findViewById(R.id.tv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mCurrentImageIndex = startIndex;

        TextView tvPageTitle = findViewById(R.id.tv_page_title);
        // An empty or missing title falls back to the default poster-editing title, which is also
        // written back to the field.
        pageTitle = TextUtils.isEmpty(pageTitle) ? "编辑海报" : pageTitle;
        tvPageTitle.setText(pageTitle);

        mIvBg = findViewById(R.id.iv_bg);

        // Only the first four entries are used, in the order QR code, phone, photo, add text;
        // extra entries are ignored and missing ones leave the layout's default labels.
        if (btnName != null && btnName.size() != 0) {
            for (int i = 0; i < btnName.size(); i++) {
                if (i == 0) ((TextView) findViewById(R.id.tv_qrcode_btn)).setText(btnName.get(i));
                else if (i == 1)
                    ((TextView) findViewById(R.id.tv_phone_btn)).setText(btnName.get(i));
                else if (i == 2)
                    ((TextView) findViewById(R.id.tv_photo_btn)).setText(btnName.get(i));
                else if (i == 3)
                    ((TextView) findViewById(R.id.tv_add_text_btn)).setText(btnName.get(i));
            }
        }

        mRlClipContainer = findViewById(R.id.rl_clip_container);
        mRlClipBgContainer = findViewById(R.id.rl_clip_bg_container);
        mRlBgContainer = findViewById(R.id.rl_bg_container);
        mLlUserInfoContainer = findViewById(R.id.ll_user_info_container);
        // Only a seven-character value such as "#1A2B3C" is passed to Color.parseColor; anything
        // else, e.g. "#FFF" or an empty string, leaves the bar white.
        if (TextUtils.isEmpty(headEditBg) || headEditBg.length() != 7) {
            mLlUserInfoContainer.setBackgroundColor(Color.WHITE);
        } else {
            mLlUserInfoContainer.setBackgroundColor(Color.parseColor(headEditBg));
        }

        mRlTrashContainer = findViewById(R.id.rl_trash_container);
        mRlContainer = findViewById(R.id.rl_container);
        mStickerLayout = findViewById(R.id.sl_sticker_layout);
        mStickerLayout.setNeedDelBtn(false);

        mTvSwtichLeft = findViewById(R.id.rl_switch_left);
        mTvSwtichRight = findViewById(R.id.rl_switch_right);

        mIvQrcode = findViewById(R.id.iv_qrcode);

        // Switch arrows are wired only when there are at least two backgrounds; the right arrow
        // starts visible because the initial index is normally 0.
        if (imageUrl != null && imageUrl.size() > 1) {
            mTvSwtichLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrement before clamping, so pressing left at index 0 stays at 0;
                    // initBgImage(true) then also regenerates the share id and QR code when
                    // againCreateQrcodeUrl is set.
                    mCurrentImageIndex--;
                    showSwtichLeftBtn();
                    initBgImage(true);
                }
            });

            mTvSwtichRight.setVisibility(View.VISIBLE);
            mTvSwtichRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentImageIndex++;
                    showSwtichRightBtn();
                    initBgImage(true);
                }
            });
        }

        // A non-zero startIndex needs both helpers: the left one shows the left arrow and clamps
        // below 0, the right one clamps past the last image and hides the right arrow at the end.
        if (mCurrentImageIndex != 0) {
            showSwtichLeftBtn();
            showSwtichRightBtn();
        }


        View addImage = findViewById(R.id.ll_add_image);
        addImage.setSelected(true);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleImagePickerAndClip();
            }
        });

        View addText = findViewById(R.id.ll_add_text);
        addText.setSelected(true);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existing picture stickers leave edit mode before the text dialog opens, so only
                // one item appears selected.
                mStickerLayout.clearEditStatus();
                createTextStickView();
            }
        });



        mNeedPhone = findViewById(R.id.ll_need_phone);

        // 布局完成后初始化用户信息、二维码，并加载背景图片
        mIvBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this block run once; it needs mIvBg's measured
                // size because handlerImage scales the background against it.
                mIvBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (needUserInfo) {
                    mLlUserInfoContainer.setVisibility(View.VISIBLE);
                    mNeedPhone.setSelected(true);
                    mNeedPhone.setOnClickListener(PosterEditActivity.this);
                    initUserInfo();
                } else {
                    mNeedPhone.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(qrcode)) {
                    View needQrcode = findViewById(R.id.ll_need_qrcode);
                    needQrcode.setVisibility(View.VISIBLE);
                    needQrcode.setOnClickListener(PosterEditActivity.this);
                    needQrcode.setSelected(true);

                    mIvQrcode.setVisibility(View.VISIBLE);
                    Glide.with(PosterEditActivity.this).load(qrcode).into(mIvQrcode);
                }
                // With needGallerySelectImage the background comes from the picker instead of
                // imageUrl, and cancelling that picker closes the whole screen.
                if (needGallerySelectImage) {
                    toGallerySelectImage();
                } else {
                    initBgImage(false);
                }
            }
        });

        // The trash handler is built only after the sticker layout has a size, since
        // isTrashContainerRect measures it on first use.
        mStickerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mStickerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initEditTrash();
            }
        });

        // The share button label comes from rightBtnName, which defaults to the share text but can
        // be replaced by the caller.
        TextView mTvShare = findViewById(R.id.tv_share);
        mTvShare.setText(rightBtnName);
        mTvShare.setOnClickListener(this);

        mLlNameContainer = findViewById(R.id.ll_name_container);
        mLlPhoneContainer = findViewById(R.id.ll_phone_container);
    }

    /**
     * Registers the result callback before opening the picker so the picker's result reaches it. A
     * confirmed pick with a compressed file replaces imageUrl with that single path and loads it;
     * cancelling, or confirming with nothing selected, sets RESULT_CANCELED and finishes. A pick
     * without a compressed path returns without loading anything or closing.
     */
    private void toGallerySelectImage() {
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    JSONObject userProofData = new JSONObject();

                    if (selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        String realPath = media.getPath();//原图地址路径，判断文件类型使用
                        String compressPath = media.getCompressPath();

                        if (!TextUtils.isEmpty(compressPath)) {
                            if (imageUrl == null) {
                                imageUrl = new ArrayList<>(1);
                            } else {
                                imageUrl.clear();
                            }
                            imageUrl.add(compressPath);
                            initBgImage(false);
                        }
                        return;
                    }
                }


                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        float scaleX = 1F;
        float scaleY = 1F;
        // 按剪切宽高比计算 scaleX:scaleY
        if (clipWidth > clipHeight) {
            scaleX = clipWidth * 1.0f / clipHeight;
            scaleY = 1F;
        } else {
            scaleX = 1F;
            scaleY = clipHeight * 1.0f / clipWidth;
        }

        // Opens the single-photo picker with the computed crop aspect; the result comes back
        // through the callback registered above.
        PictureSelectorConfig.initSinglePhotoConfig(
                this, 5, true, scaleX, scaleY, true);
    }

    /**
     * Called after a move to the right: clamps the index to the last image, e.g. with 3 images
     * index 3 becomes 2 and the right arrow hides; the left arrow is always shown since the index
     * can no longer be the first after a right move.
     */
    private void showSwtichRightBtn() {
        mCurrentImageIndex = mCurrentImageIndex >= imageUrl.size() ? imageUrl.size() - 1 : mCurrentImageIndex;
        mTvSwtichLeft.setVisibility(View.VISIBLE);
        mTvSwtichRight.setVisibility(mCurrentImageIndex == imageUrl.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called after a move to the left: clamps the index at 0 and shows each arrow only when there
     * is an image in that direction.
     */
    private void showSwtichLeftBtn() {
        mCurrentImageIndex = mCurrentImageIndex < 0 ? 0 : mCurrentImageIndex;

        mTvSwtichLeft.setVisibility(mCurrentImageIndex == 0 ? View.GONE : View.VISIBLE);
        mTvSwtichRight.setVisibility(mCurrentImageIndex == imageUrl.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the user-info bar: the photo loads via Glide or is hidden when empty, the name view
     * shows shopName, and the phone view shows userName with userPhone in brackets, e.g. "Ann" and
     * "5550100" give "Ann(5550100)", or is hidden when userName is empty.
     */
    private void initUserInfo() {
        ImageView mIvHead = findViewById(R.id.iv_photo);
        if (!TextUtils.isEmpty(userPhoto)) {
            Glide.with(this).load(userPhoto).into(mIvHead);
        } else {
            mIvHead.setVisibility(View.GONE);
        }
        mTvName = findViewById(R.id.tv_name);
        mTvName.setText(shopName);
        mTvPhone = findViewById(R.id.tv_phone);

        if (!TextUtils.isEmpty(userName)) {
            mTvPhone.setText(userName + "(" + userPhone + ")");
        } else {
            mTvPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the trash zone views to a TrashHandler and builds the IEditTrash shared by the sticker
     * layout and text stickers.
     */
    private void initEditTrash() {
        mTrashHandler = new TrashHandler();
        mTrashHandler.mTrashContainer = mRlTrashContainer;
        mTrashHandler.mIcon = findViewById(R.id.iv_trash_icon);
        mTrashHandler.mTvHint = findViewById(R.id.tv_trash_hint);

        mEditTrash = new IEditTrash() {
            @Override
            public void triggerTrash(boolean isShow, boolean isDel) {
                mTrashHandler.triggerTrash(isShow, isDel);
            }

            @Override
            public void requestDelete(Object deleteItem) {
                if (deleteItem != null) {
                    if (deleteItem instanceof Sticker) {
                        mStickerLayout.removeSticker((Sticker) deleteItem);
                    } else {
                        mTextList.remove(deleteItem);
                        mRlContainer.removeView((View) deleteItem);
                    }
                }

                mTrashHandler.triggerTrash(false, false);
            }

            RectF mTrashContainerRect;

            @Override
            public boolean isTrashContainerRect(float rawX, float rawY) {
                // The rectangle is computed once and cached, so it assumes the sticker layout does
                // not move or resize afterwards.
                if (mTrashContainerRect == null) {
                    int[] location = new int[2];
                    int width = mStickerLayout.getWidth();
                    int height = mStickerLayout.getHeight();
                    mStickerLayout.getLocationOnScreen(location);

                    // Covers the bottom 100dp of the sticker layout, in screen coordinates like
                    // the raw touch point; e.g. a layout at y 200 with height 1000 and density 3
                    // gives the y range 900..1200.
                    mTrashContainerRect = new RectF(location[0], location[1] + height - dip2px(100), location[0] + width, location[1] + height);
                }

                return mTrashContainerRect.contains(rawX, rawY);
            }
        };
        mStickerLayout.setEditTrash(mEditTrash);
    }

    /**
     * Loads imageUrl[mCurrentImageIndex] as the background; an http or https entry is first
     * downloaded to a local jpg, a local path is used as is. Does nothing for a null or empty
     * list. refreshShareId is only passed on to handlerImage.
     */
    private void initBgImage(final boolean refreshShareId) {
        if (imageUrl == null || imageUrl.size() == 0) {
            return;
        }

        // The progress dialog opened here is closed at the end of the QR-code branch in
        // handlerImage.
        MessageManager.showProgressDialog("加载中...");

        final String localFilePath = imageUrl.get(mCurrentImageIndex);

        if (!TextUtils.isEmpty(localFilePath)) {

            // 下载背景图片
            if (localFilePath.startsWith("http:") || localFilePath.startsWith("https:")) {
                FileUtil.doDownloadFileToSave(localFilePath, "jpg", false, new FileUtil.ISaveImageToAblumCallback() {
                    @Override
                    public void success(final String localFilePath) {
                        handlerImage(localFilePath, refreshShareId);
                    }

                    @Override
                    public void error(String errorMsg) {
                        UIUtils.showToastShort("加载背景图片失败请重新打开页面");
                    }
                });
            } else {
                handlerImage(localFilePath, refreshShareId);
            }
        }
    }

    /**
     * Decodes the file on a worker thread, optionally trims it vertically, computes the preview
     * size, then on the main thread sizes mRlBgContainer and shows the bitmap. If
     * againCreateQrcodeUrl is set it continues with QR regeneration on a long-pool thread. If the
     * file cannot be decoded nothing else happens.
     */
    private void handlerImage(final String localFilePath, final boolean refreshShareId) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // This path is deleted in onDestroy unless it is one of the paths in imageUrl.
                mLocalFilePath = localFilePath;

                Bitmap srcBitmap = BitmapFactory.decodeFile(localFilePath);

                if (srcBitmap != null) {
                    int srcBitmapWidth = srcBitmap.getWidth();
                    int srcBitmapHeight = srcBitmap.getHeight();

                    float scanWidth = mIvBg.getWidth();
                    float scanHeight = mIvBg.getHeight();

                    // 如果图片高于指定容器，并且自动剪切指定数值
                    if (srcBitmapHeight > scanHeight && clipBgPercent != 0) {
                        srcBitmap = clipBgImage(srcBitmap, srcBitmapHeight - (int) scanHeight, clipBgPercent);
                        srcBitmapWidth = srcBitmap.getWidth();
                        srcBitmapHeight = srcBitmap.getHeight();
                    }

                    // currentWH is the view-to-image height ratio. Example: view 1000x2000, image
                    // 500x1000 gives 2, so adapterWidth 2000 exceeds 1000 and the size becomes
                    // 1000 wide by 1000*(1000/500)=2000 high. A 1000x4000 image gives 0.5, and the
                    // else branch makes it 1000*(2000/4000)=500 wide by 2000 high.
                    float currentWH = (scanHeight * 1.0f / (srcBitmapHeight * 1.0f));

                    float adapterWidth = currentWH * scanWidth;
                    float adapterHeight = scanHeight;

                    if (currentWH > 1F) {
                        // 容器高于图片：宽度超出容器时，宽度取容器宽度，按比例调整高度
                        if (adapterWidth > scanWidth) {

                            adapterHeight = (srcBitmapHeight * 1.0f) * (scanWidth / (srcBitmapWidth * 1.0f));

                            adapterWidth = scanWidth;
                        }
                    } else {
                        // 图片高于容器：高度取容器高度，按比例调整宽度
                        if (srcBitmapHeight > adapterHeight) {
                            adapterWidth = (srcBitmapWidth * 1.0f) * (scanHeight / (srcBitmapHeight * 1.0f));
                        }
                    }

                    final float finalScanWidth = adapterWidth;
                    final float finalScanHeight = adapterHeight;
                    final Bitmap finalBitmap = srcBitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Layout changes must happen on the main thread, which is why the size
                            // and bitmap are passed in through final copies.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBgContainer.getLayoutParams();
                            layoutParams.width = (int) finalScanWidth;
                            layoutParams.height = (int) finalScanHeight;
                            mRlBgContainer.setLayoutParams(layoutParams);
                            mIvBg.setImageDrawable(new BitmapDrawable(finalBitmap));

                            if (!TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                // The QR toggle is shown again on every background load whenever a
                                // QR URL can be regenerated.
                                mNeedQrcode = findViewById(R.id.ll_need_qrcode);
                                mNeedQrcode.setVisibility(View.VISIBLE);
                                mNeedQrcode.setOnClickListener(PosterEditActivity.this);
                                mNeedQrcode.setSelected(true);

                                ThreadManager.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A refresh asks the server for a new id and rebuilds the
                                        // URL from the text before the first "id=", e.g.
                                        // "p?id=5&x=1" with new id 9 becomes "p?id=9", dropping
                                        // anything after the old id.
                                        if (refreshShareId && !TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                            String shareId = createShareId();
                                            if (!TextUtils.isEmpty(shareId) && againCreateQrcodeUrl.contains("id=")) {
                                                String[] split = againCreateQrcodeUrl.split("id=");

                                                String shareQrcodeUrl = "";
                                                shareQrcodeUrl = shareQrcodeUrl + split[0];
                                                shareQrcodeUrl = shareQrcodeUrl + "id=" + shareId;

                                                againCreateQrcodeUrl = shareQrcodeUrl;
                                            }
                                        }


                                        // createQrcode returns an empty string on failure, in
                                        // which case the dialog is simply closed and the previous
                                        // QR image stays.
                                        final String qrcode = createQrcode("", againCreateQrcodeUrl);
                                        if (!TextUtils.isEmpty(qrcode)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIvQrcode.setVisibility(View.VISIBLE);
                                                    try {
                                                        if (refreshShareId && !TextUtils.isEmpty(againCreateQrcodeUrl)) {
                                                            // On a refresh the snapshot must wait until the new
                                                            // QR image is actually set, so the upload starts
                                                            // inside onResourceReady rather than after into().
                                                            Glide.with(PosterEditActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                                                                @Override
                                                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                                    mIvQrcode.setImageDrawable(resource);
                                                                    ThreadManager.getLongPool().execute(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Uploads the refreshed poster under the new share
                                                                            // id without opening the share popup (needShare
                                                                            // false), then closes the dialog.
                                                                            String result = doClipImage();
                                                                            uploadShareIdImage(result, false);
                                                                            PosterEditActivity.this.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    MessageManager.closeProgressDialog();
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }

                                                            });
                                                        } else {
                                                            // Without a refresh the QR image is only reloaded
                                                            // and the dialog closed at once; nothing is
                                                            // uploaded.
                                                            Glide.with(PosterEditActivity.this).load(qrcode).into(mIvQrcode);
                                                            MessageManager.closeProgressDialog();
                                                        }
                                                    } catch (Exception e) {
                                                        UIUtils.showToastShort("加载背景图片失败请重新打开页面");
                                                    }
                                                }
                                            });
                                        } else {
                                            MessageManager.closeProgressDialog();
                                        }

                                    }
                                });
                            } else {
                                MessageManager.closeProgressDialog();
                            }

                        }
                    });

                }
            }
        });
    }


    /**
     * 剪切背景图片，上下各剪去剪切区域按百分比计算后的一半
     *
     * @param bitmap           原图
     * @param differenceHeight 剪切区域
     * @param clipPercent      剪切百分比
     * @return 剪切后的图片
     */
    private Bitmap clipBgImage(Bitmap bitmap, int differenceHeight, int clipPercent) {
        // Removes dh pixels from the top and from the bottom. Example: image height 3000, view
        // height 2000, clipPercent 50 gives differenceHeight 1000, dh = 1000*0.5/2 = 250, and the
        // result keeps rows 250..2749, 2500 high at full width.
        int srcBitmapWidth = bitmap.getWidth();
        int srcBitmapHeight = bitmap.getHeight();
        int dh = (int) ((differenceHeight * (clipPercent / 100F)) / 2f);

        Bitmap subsetBitmap = Bitmap.createBitmap(bitmap, 0, dh, srcBitmapWidth, srcBitmapHeight - (dh * 2));

        return subsetBitmap;
    }

    /**
     * Decodes a bitmap from the app's assets; returns null when the asset cannot be opened or
     * decoded, after printing the IO error.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();

        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Converts dp to pixels with rounding: 100dp at density 3 gives 300 + 0.5, truncated to 300.
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Holds the callback of the most recent add-text action; each text sticker keeps its own
     * callback through its edit listener, so replacing this field does not affect existing
     * stickers.
     */
    private TextInputDialog.ITextInputCallback mTextInputCallback;

    /**
     * Each add-text action gets its own callback holding its own sticker view. The first non-empty
     * text creates the view, adds it to the container and mTextList, and wires editing to reopen
     * the dialog with the same callback. Later results update that view, and an empty result
     * removes it.
     */
    private void createTextStickView() {
        mTextInputCallback = new TextInputDialog.ITextInputCallback() {
            private TextStickerView mTextStickerView;

            @Override
            public void finish(String text, String color, int fontSize, String font) {
                if (!TextUtils.isEmpty(text)) {
                    if (mTextStickerView == null) {
                        final TextInputDialog.ITextInputCallback ownCallback = this;
                        mTextStickerView = new TextStickerView(PosterEditActivity.this, null);
                        mTextStickerView.setEditTrash(mEditTrash);
                        mTextStickerView.mNeedDelBtn = false;
                        mTextList.add(mTextStickerView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        mTextStickerView.setLayoutParams(layoutParams);

                        mRlContainer.addView(mTextStickerView);

                        mTextStickerView.setOnEditClickListener(new TextStickerView.OnEditClickListener() {
                            @Override
                            public void onEditClick(View view) {
                                showTextInputDialog(ownCallback, mTextStickerView.getmText(), mTextStickerView.getTextColor(), mTextStickerView.getTextFont(), mTextStickerView.getTextSize());
                            }
                        });
                    }
                    mTextStickerView.setText(text, color, fontSize, font);
                } else if (mTextStickerView != null) {
                    mTextList.remove(mTextStickerView);
                    mRlContainer.removeView(mTextStickerView);
                }
            }

            @Override
            public void cancel() {
            }
        };
        showTextInputDialog(mTextInputCallback, "", "", "", 0);
    }

    /**
     * Starts TextInputActivity with the current text settings under request code 1111; the result
     * callback checks that code and passes text, color, font and size (14 when missing) to the
     * given callback. A fontSize of 0 is not sent, so the input screen keeps its own default.
     */
    private void showTextInputDialog(final TextInputDialog.ITextInputCallback textInputCallback, String text, String color, String font, int fontSize) {
        Intent intent = new Intent(this, TextInputActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("color", color);
        intent.putExtra("font", font);
        if (fontSize != 0) {
            intent.putExtra("fontSize", fontSize);
        }

        final int requestCode = 1111;
        // setCustomActivityResult holds one handler at a time, so the latest launch (picker or
        // text dialog) decides how the next result is handled.
        setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && resultRequestCode == requestCode) {
                    String text = data.getStringExtra("text");
                    String color = data.getStringExtra("color");
                    int fontSize = data.getIntExtra("fontSize", 14);
                    String font = data.getStringExtra("font");

                    textInputCallback.finish(text, color, fontSize, font);
                }

            }
        });

        startActivityForResult(intent, requestCode);
    }


    /**
     * Last background file path handed to handlerImage; written on a worker thread and read in
     * onDestroy.
     */
    private String mLocalFilePath;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the background file when it is a downloaded copy, not a path from imageUrl.
        mStickerLayout.removeAllSticker();
        if (imageUrl == null || !imageUrl.contains(mLocalFilePath)) {
            BasisToolFile.deleteFile(mLocalFilePath);
        }
    }


    /**
     * Handles the share button and the phone and QR toggles, then in every case recomputes whether
     * the user-info bar as a whole should be shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            // Edit handles are cleared before the snapshot so that selection borders are not drawn
            // into the saved image.
            mStickerLayout.clearEditStatus();

            if (mTextList.size() != 0) {
                for (TextStickerView textStickerView : mTextList) {
                    textStickerView.clearEditStatus();
                }
            }

            // A selected QR toggle forces the QR image visible before the snapshot, in case it was
            // hidden while regenerating.
            if (!TextUtils.isEmpty(againCreateQrcodeUrl) && mNeedQrcode != null && mNeedQrcode.isSelected()) {
                mIvQrcode.setVisibility(View.VISIBLE);
            }

            // Snapshot, file writing and upload run off the main thread; clipImage's callbacks
            // return to the main thread for UI work.
            ThreadManager.getShortPool().execute(new Runnable() {
                @Override
                public void run() {
                    MessageManager.showProgressDialog("处理图片...");
                    clipImage();
                }
            });
        } else if (v.getId() == R.id.ll_need_phone) {
            // The toggle's selected state mirrors the phone container's visibility; the name
            // container is flipped too, so the two normally switch together.
            mLlPhoneContainer.setVisibility(mLlPhoneContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            v.setSelected(mLlPhoneContainer.getVisibility() == View.VISIBLE);

            mLlNameContainer.setVisibility(mLlNameContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else if (v.getId() == R.id.ll_need_qrcode) {
            mIvQrcode.setVisibility(mIvQrcode.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            v.setSelected(mIvQrcode.getVisibility() == View.VISIBLE);
        }

        // The bar is hidden only when both the name and the QR image are invisible; otherwise it
        // is shown again, but only when needUserInfo allows it.
        if (mLlNameContainer.getVisibility() == View.INVISIBLE && mIvQrcode.getVisibility() == View.INVISIBLE) {
            mLlUserInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            if (needUserInfo && mLlUserInfoContainer.getVisibility() != View.VISIBLE) {
                mLlUserInfoContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads a QR image URL on the main thread into mIvQrcode, then runs the given task on a
     * short-pool thread once the image is set, so the task sees the new QR code.
     */
    private void showQrCode(final String qrcode, final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(PosterEditActivity.this).load(qrcode).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mIvQrcode.setImageDrawable(resource);
                        ThreadManager.getShortPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (runnable != null) runnable.run();
                            }
                        });
                    }

                });
            }
        });

    }


    /**
     * 上传图片并获取分享id
     */
    private String getShareImageRefId(String imageFilePath) {
        ArrayList<String> images = new ArrayList<>(1);
        images.add(imageFilePath);
        final String URL_UPLOAD_INFO = "/core/upload/getUploadInfo4uploadPic";
        SimpleResponseData postByMap = BizNetworkHelp.getInstance().customUploadImageHttp(images, URL_UPLOAD_INFO, "code");
        if (postByMap != null && postByMap.data != null) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) postByMap.data;
            return jsonObject.getString("id");
        }
        return null;
    }

    /**
     * Asks the server for a new share id; returns the response data as text, or null when there is
     * no response.
     */
    private String createShareId() {
        SimpleResponseData postByMap = BizNetworkHelp.getInstance().postHttp("/core/upload/createId", String.class);
        if (postByMap != null) {
            return String.valueOf(postByMap.data);
        }
        return null;
    }

    /**
     * Reads the share id from the query string of againCreateQrcodeUrl; the last item containing
     * "id" wins, and with no id nothing is uploaded.
     */
    private void uploadShareIdImage(final String result, final boolean needShare) {
        String shareId = null;
        if (againCreateQrcodeUrl.contains("?")) {
            String Url = againCreateQrcodeUrl.split("\\?")[1];
            String[] queryItem = Url.split("&");
            for (String item : queryItem) {
                if (item.contains("id")) {
                    shareId = item.split("=")[1];
                }
            }
        }
        if (!TextUtils.isEmpty(shareId)) {
            final String finalShareId = shareId;
            BizNetworkHelp.getInstance().uploadFile(result, false, false, new IUploadFileCallback() {
                @Override
                public void success(List<String> data) {
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>(2);
                    params.put("id", finalShareId);
                    params.put("url", data.get(0));
                    final SimpleResponseData postByMap = BizNetworkHelp.getInstance().postHttp("/core/upload/updateUploadRecord", params);
                    if (postByMap != null && postByMap.isSuccess() && needShare) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                shareImage(result);
                            }
                        });
                    }
                }

                @Override
                public void error(String errorMsg) {
                    UIUtils.showToastShort("上传图片错误，请重试！");
                    MessageManager.closeProgressDialog();
                }
            });
        }
    }

    // 裁剪图片
    private void clipImage() {
        final String result = doClipImage();

        if (!TextUtils.isEmpty(againCreateQrcodeUrl)) {
            uploadShareIdImage(result, true);
        } else {
            if (needShare) {
                shareImage(result);
            } else {
                if (needUploadImage) {
                    BizNetworkHelp.getInstance().uploadFile(result, false, false, new IUploadFileCallback() {
                        @Override
                        public void success(List<String> data) {
                            if (data == null || data.size() == 0) {
                                return;
                            }
                            final String url = data.get(0);
                            PosterEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closePage(url);
                                }
                            });
                        }

                        @Override
                        public void error(String errorMsg) {
                            UIUtils.showToastShort("上传图片错误，请重试！");
                            MessageManager.closeProgressDialog();
                        }
                    });
                } else {
                    closePage(result);
                }
            }
        }
    }

    /**
     * Closes the progress dialog, then either returns the file to the caller when
     * needOneselfHandlerShare is set, or opens the share popup, which cannot be dismissed by
     * tapping outside or dragging.
     */
    private void shareImage(final String finalResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.closeProgressDialog();

                if (needOneselfHandlerShare) {
                    closePage(finalResult);
                } else {
                    new XPopup.Builder(PosterEditActivity.this)
                            .isDestroyOnDismiss(true)
                            .moveUpToKeyboard(false)
                            .autoFocusEditText(false)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .asCustom(new PosterSharePopup(PosterEditActivity.this, shareTextList, shopName, userName, userPhone, mLlPhoneContainer, finalResult))
                            .show();

                }
            }
        });
    }

    /**
     * Returns the result to the caller under "filePath"; depending on the route it holds a local
     * file path or an uploaded URL.
     */
    private void closePage(String finalResult) {
        Intent intent = new Intent();
        intent.putExtra("filePath", finalResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws the whole clip container into a bitmap, then cuts out the background-sized region,
     * centred horizontally and starting at the background container's top. Example: container
     * width 1080, background width 900 gives startX 90. It returns the saved PNG path, or null
     * when the background has no size or any error occurs.
     */
    private String doClipImage() {
        String result = null;
        try {
            int width = mRlClipContainer.getWidth();
            int height = mRlClipContainer.getHeight();

            Bitmap mViewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mViewBitmap);
            mRlClipContainer.draw(canvas);

            // 背景图在裁剪容器中水平居中
            int startX = (width - mIvBg.getWidth()) / 2;
            int startY = mRlBgContainer.getTop();

            int endY = mRlClipContainer.getBottom();

            Bitmap clipBitmap = null;
            int clipBWidth = mIvBg.getWidth();
            int clipBHeight = mIvBg.getHeight();

            if (clipBWidth != 0 && clipBHeight != 0) {
                clipBitmap = Bitmap.createBitmap(mViewBitmap, startX, startY, clipBWidth, clipBHeight);
            }

            if (clipBitmap == null) {
                return null;
            }

            // The file name is "CRETIN_" plus a yyyyMMdd_HHmmss timestamp, so two snapshots in the
            // same second get the same name.
            result = BasisToolFile.saveBitmapToFile(clipBitmap, "CRETIN_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        } catch (Throwable t) {
            // Any failure, including running out of memory for the bitmap, is reported to Bugly
            // and shown as a system toast instead of crashing; the method then returns null.
            CrashReport.postCatchedException(t);
            UIUtils.showToastBySystem("处理图片发送错误，请重试");
        }
        return result;
    }


    /**
     * Opens the photo picker and, on confirmation, decodes the first picked image's compressed
     * file into a new Sticker on the sticker layout.
     */
    public void singleImagePickerAndClip() {
        CustomActivityResult customActivityResult = new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    if (selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);

                        Sticker sticker = new Sticker(PosterEditActivity.this, BitmapFactory.decodeFile(media.getCompressPath()));
                        mStickerLayout.addSticker(sticker);
                    }

                }
            }
        };
        setCustomActivityResult(customActivityResult);

        NewPhotoParams params = new NewPhotoParams(false, 500, 0, true, 1);
        PictureSelectorConfig.initPhotoVideoConfig(this, 1, true, 60, false, 200, 200, true);
    }


    /**
     * Asks the server for a QR-code image URL encoding leadUrl followed by contentUrl, with a null
     * or empty leadUrl treated as ""; returns the data as text, or "" on any failed response,
     * which callers test with isEmpty.
     */
    public String createQrcode(String leadUrl, String contentUrl) {
        Map<String, Object> params = new HashMap<>(1);
        if (TextUtils.isEmpty(leadUrl)) leadUrl = "";
        params.put("text", leadUrl + contentUrl);
        final SimpleResponseData postByMap = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/qrcode/getQrCodeUrl", params);

        return postByMap != null && postByMap.data != null ? postByMap.data.toString() : "";
    }


    /**
     * Receives the share outcome: shows the message, posts a type 2 share record, then unregisters
     * itself in finally, so each registration handles one broadcast. An intent with no extras is
     * ignored and leaves the receiver registered; unregister errors are swallowed.
     */
    public static class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle Result = intent.getExtras();
            if (Result != null && Result.size() != 0) {
                final boolean SuccessFlag = Result.getBoolean("success", false);
                final String message = intent.getExtras().getString("message");
                Log.i("BM001_LOG", "CallbackReceiver:接受到结果：" + SuccessFlag + "--" + message);

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UIUtils.showToastShort(message);

                            Map<String, Object> params = new HashMap<>(1);
                            params.put("type", 2);
                            BizNetworkHelp.getInstance().postAsyncHttp("/b/prizetask/share", params, null);
                        } finally {
                            try {
                                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(ShareBroadcastReceiver.this);
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            }

        }
    }
}
