/*
 * Shares text, links, images, screenshots and mini programs through the Umeng social SDK on behalf
 * of the Activity given to the constructor. Each public method builds a UMImage, UMWeb or UMMin.
 * It then either opens the SDK's platform panel with open() or sends to one platform directly with
 * share(). The platform comes from getShareMedia's integer codes or names, or from
 * SHARE_MEDIA.valueOf. Every path but one attaches the shared shareListener, which reports the
 * outcome as a toast. sharedImageNoDisplay is the only path that prepares its media on a
 * background thread before going back to the main thread.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.bm001.arena.basis.R;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MessageParams;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 分享到第三方
 */
public class UMShareContext {

    /**
     * Set once at construction; every ShareAction and UMImage, and the listener's toasts, are
     * built from it.
     */
    private Activity curActivity;
    /**
     * One listener shared by every call that sets a callback. onStart is ignored, and the other
     * three callbacks each show a long toast, with onError adding the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(curActivity.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(curActivity.getApplicationContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(curActivity.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    public UMShareContext(Activity context) {
        curActivity = context;
    }

    public void shareText(String shareText, int platfromType) {
        SHARE_MEDIA shareMedia = getShareMedia(platfromType);
        new ShareAction(curActivity).setPlatform(shareMedia).withText(shareText).setCallback(shareListener).share();
    }

    /**
     * Maps numeric codes to platforms: 2 circle, 3 favorite, 4 QQ, 5 QZONE, 13 SMS, 14 WEIXIN. Any
     * other code, such as 0 or 7, also falls back to WEIXIN.
     */
    public static SHARE_MEDIA getShareMedia(int platfromType) {
        SHARE_MEDIA shareMedia;
        switch (platfromType) {
            case 2:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.WEIXIN_FAVORITE;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 5:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 13:
                shareMedia = SHARE_MEDIA.SMS;
                break;
            case 14:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            default:
                shareMedia = SHARE_MEDIA.WEIXIN;
        }
        return shareMedia;
    }

    /**
     * Knows only three names and falls back to WEIXIN for any other, so "QZONE" gives WEIXIN.
     * platform must not be null, since a switch on a null String throws NullPointerException.
     */
    public static SHARE_MEDIA getShareMedia(String platform) {
        SHARE_MEDIA shareMedia;
        switch (platform) {
            case "WEIXIN":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "WEIXIN_CIRCLE":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "QQ":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            default:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
        }
        return shareMedia;
    }


    /**
     * 弹出分享面板分享链接
     * @param platfromType 分享的平台
     * @param shareInfo    具体数据
     */
    public void sharedURL(String platfromType, ShareInfo shareInfo) {
        // Shows the share panel by default, and in that case platfromType is not used.
        sharedURL(platfromType, shareInfo, true);
    }

    /**
     * 是否弹出分享界面
     * @param platfromType
     * @param shareInfo
     * @param isShow       是否显示分享弹窗
     */
    public void sharedURL(String platfromType, ShareInfo shareInfo, boolean isShow) {
        sharedURL(shareInfo.getUrl(), shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getImage(), platfromType, isShow);
    }


    public void sharedURL(String url, String title, String content, String image, String platfromType) {
        sharedURL(url, title, content, image, platfromType, true);

    }

    public void sharedURL(String url, String title, String content, String image, String platformType, boolean isShowDisplay) {
        //imageurl为URL图片
        UMImage thumb = null;
        // A null or empty image falls back to the app logo drawable as the link thumbnail.
        if (TextUtils.isEmpty(image)) {
            thumb = new UMImage(curActivity, R.drawable.config_app_logo);
        } else {
            thumb = new UMImage(curActivity, image);
        }
        //创建UMWeb对象，url为分享出去的网页路径
        UMWeb web = new UMWeb(url, title, content, thumb);

        //调用系统集成分享
        if (isShowDisplay) {
            // Panel mode offers only WEIXIN and WEIXIN_CIRCLE and ignores platformType.
            new ShareAction(curActivity).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open();

        } else {
            // Direct mode needs platformType to be the exact name of a SHARE_MEDIA constant, such
            // as "WEIXIN_CIRCLE". valueOf throws IllegalArgumentException for any other string,
            // unlike getShareMedia(String), which falls back to WEIXIN.
            new ShareAction(curActivity).withMedia(web)
                    .setPlatform(SHARE_MEDIA.valueOf(platformType))
                    .setCallback(shareListener).share();
        }
    }

    public void screenShotAndShare(String title) {
        // Captures the current window without the status bar and sends it straight to WEIXIN with
        // title as the text.
        UMImage thumb = new UMImage(curActivity, shotActivityNoStatusBar(curActivity));
        new ShareAction(curActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                .withText(title)
                .withMedia(thumb).share();
    }

    public void sharedImage(String title, String filepath) {
        UMImage thumb = null;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        thumb = new UMImage(curActivity, bitmap);
        new ShareAction(curActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                .withText(title)
                .withMedia(thumb).share();
    }

    public void sharedImageWithPlatform(String title, String filepath) {
        UMImage thumb = null;
        // Any path starting with "http" (https included) is loaded as a remote image URL; anything
        // else is decoded from the local file system.
        if (filepath.startsWith("http")) {
            thumb = new UMImage(curActivity, filepath);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);
            thumb = new UMImage(curActivity, bitmap);
        }
        // Opens the panel for WEIXIN, WEIXIN_CIRCLE and QQ rather than sharing to one fixed
        // platform.
        new ShareAction(curActivity)
                .withMedia(thumb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(shareListener).open();
    }

    /**
     * 后台分享图片
     * @param title
     * @param filepath
     * @param platform 要分享的平台
     */
    public void sharedImageNoDisplay(String title, String filepath, String platform) {
        final SHARE_MEDIA share_media = getShareMedia(platform);
        // Remembers the message view that was showing before this call, so its progress text can
        // be shown again once the share starts.
        final MessageParams lastMessageParam = MessageManager.mLastMessageView != null ?
                MessageManager.mLastMessageView.mParams : null;
        MessageManager.showProgressDialog("分享中...");
        // Image decoding and thumbnail loading run on the short pool, off the main thread, and the
        // share itself is posted back to the main thread.
        ThreadManager.getShortPool().execute(()->{
            UMImage thumb = null;
            String fileUri = filepath;
            if (filepath.startsWith("http")) {
                thumb = new UMImage(curActivity, filepath);
                int maxWidth = 300;
                // Only the thumbnail URL gets a resize parameter that caps height and width at
                // maxWidth, joined with & when a query string already exists. Example: ".../a.png"
                // becomes ".../a.png?x-oss-process=image/resize,m_lfit,h_300,w_300", while the
                // shared image keeps the original filepath.
                if (fileUri.contains("?")) {
                    fileUri = fileUri + "&x-oss-process=image/resize,m_lfit,h_" + maxWidth + ",w_" + maxWidth;
                } else {
                    fileUri = fileUri + "?x-oss-process=image/resize,m_lfit,h_" + maxWidth + ",w_" + maxWidth;
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                thumb = new UMImage(curActivity, bitmap);
            }

            // If loading the 300x300 thumbnail fails, the failure is swallowed and the share goes
            // ahead without a custom thumb.
            try {
                Bitmap bitmap1 = BasisToolFile.getBitmap(curActivity, Uri.parse(fileUri), 300, 300);
                thumb.setThumb(new UMImage(curActivity, (bitmap1)));
            } catch (Throwable throwable) {
            }

            // Copied into an effectively final local so the inner Runnable can capture it.
            UMImage finalThumb = thumb;
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // The "sharing" dialog is closed first, then the earlier progress message is
                    // restored if there was one.
                    MessageManager.closeProgressDialog();
                    if(lastMessageParam!=null){
                        MessageManager.showProgressDialog(lastMessageParam.getMessage());
                    }

                    new ShareAction(curActivity)
                            .setPlatform(share_media)
                            .setCallback(shareListener)
                            .withText(title)
                            .withMedia(finalThumb)
                            .share();
                }
            });
        });

    }

    /**
     * 分享小程序
     * miniprogramType为1、2时分别切换测试版、预览版，
     * 其他非0值通过反射将Config中的字段a置为0
     */
    public void sharedSp(String defaultUrl, String title, String content,
                         String imgurl, String path, String username, int miniprogramType) {

        UMMin umMin = new UMMin(defaultUrl);
        // 兼容低版本的网页链接
        if (imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
            umMin.setThumb(new UMImage(curActivity, imgurl));
        } else {
            if (imgurl.startsWith("file://"))
                imgurl = imgurl.replace("file://", "");

            File file = new File(imgurl);
            umMin.setThumb(new UMImage(curActivity, file));

        }
        // 小程序消息封面图片

        umMin.setTitle(title);
        // 小程序消息title
        umMin.setDescription(content);
        // 小程序消息描述
        umMin.setPath(path);
        //小程序页面路径
        umMin.setUserName(username);
        // 小程序原始id,在微信平台查询

        switch (miniprogramType) {
            case 0:
                break;
            case 1:
                Config.setMiniTest();
                break;
            case 2:
                Config.setMiniPreView();
                break;
            default:
                // If the field can't be found or set, the stack trace is printed and the share
                // still goes ahead.
                try {
                    Field field = Config.class.getDeclaredField("a");
                    field.setAccessible(true);
                    field.set(null, 0);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

        }


        // Mini programs are always sent directly to WEIXIN, with no panel.
        new ShareAction(curActivity).withMedia(umMin)

                .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)

                .share();


    }

    public void sharedImage(String title, Bitmap bitmap) {
        UMImage thumb = null;
        thumb = new UMImage(curActivity, bitmap);
        new ShareAction(curActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                .withText(title)
                .withMedia(thumb).share();
    }

    public Bitmap shotActivityNoStatusBar(Activity context) {
        //View是你需要截图的View
        View view = context.getWindow().getDecorView();
        // The drawing cache holds a bitmap of the whole decor view, status bar included, which is
        // cropped off below.
        view.buildDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;

        // 获取屏幕长和高
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        int height = context.getWindowManager().getDefaultDisplay()
                .getHeight();
        view.setDrawingCacheEnabled(true);

        // Crops from y = statusBarHeight down to the bottom of the screen. Example: on a 1080x1920
        // display with a 72-pixel status bar, the result is 1080x1848.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                statusBarHeight, width, height - statusBarHeight);

        // The cache is released once the cropped bitmap has been made.
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 网页分享 不带窗口
     */
    public void shareUrlNoDispaly(int platformType, ShareInfo info) {
        //imageurl为URL图片
        UMImage thumb = new UMImage(curActivity, info.getImage());
        //创建UMWeb对象，url为分享出去的网页路径
        UMWeb web = new UMWeb(info.getUrl());
        web.setTitle(info.getTitle());//标题
        web.setThumb(thumb);//缩略图
        web.setDescription(info.getContent());//描述

        // No callback is set here, so shareListener's toasts are not shown for this path, unlike
        // every other share in this class.
        new ShareAction(curActivity).setPlatform(getShareMedia(platformType))
                .withMedia(web)
                .share();
    }

    public void shareUrlNoDispalyWX(ShareInfo info) {
        // Code 14 maps to WEIXIN in getShareMedia(int).
        shareUrlNoDispaly(14, info);
    }


    /**
     * 分享本地图片，直接分享不带界面
     *
     * @param platformType
     * @param title
     * @param filepath
     */
    public void shareLocalImageNoDispaly(int platformType, String title, String filepath) {
        UMImage thumb = null;
        String fileUri = filepath;
        File file = new File(fileUri);
        thumb = new UMImage(curActivity, file);

        new ShareAction(curActivity).setPlatform(getShareMedia(platformType)).setCallback(shareListener)
                .withText(title)
                .withMedia(thumb).share();
    }


    public void shareNetworkImageNoDisplay(int platformType, String title, String imgUrl) {
        UMImage thumb = null;
        thumb = new UMImage(curActivity, imgUrl);
        new ShareAction(curActivity).setPlatform(getShareMedia(platformType)).setCallback(shareListener)
                .withText(title)
                .withMedia(thumb).share();
    }


    public void shareUrlNoDispaly(String platformType, ShareInfo info) {
        // Turns names into the integer codes of getShareMedia(int). A null or unknown name keeps
        // 14 and so goes to WEIXIN. Example: "QQ" gives 4, which maps to SHARE_MEDIA.QQ.
        int type = 14;
        if ("WEIXIN_CIRCLE".equals(platformType)) {
            type = 2;
        } else if ("WEIXIN".equals(platformType)) {
            type = 14;
        } else if ("QQ".equals(platformType)) {
            type = 4;
        }
        shareUrlNoDispaly(type, info);
    }
}
