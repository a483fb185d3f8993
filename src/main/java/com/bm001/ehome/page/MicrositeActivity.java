/*
 * Shows a shop's mobile microsite in an embedded web view and offers several ways to share it.
 * onCreate reads a cached route list to find the site address, appends shop and user query
 * parameters from configUrlParam, and loads the page. queryConfig then runs on a background pool
 * to register those parameters with the server and fetch a mini program code, a mini program link
 * and today's visitor count. Those network results are stored in fields shared with the UI thread
 * and read later when share() builds its popup buttons. Back navigation walks the web view history
 * before closing, and a local broadcast receiver shows the result of a share action.
 */
package com.bm001.ehome.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.activity.WebViewData;
import com.bm001.arena.h5.activity.WebViewHolder;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.pg.bm.module.share.IShareCustomHandle;
import com.bm001.arena.rn.pg.bm.module.share.ShareBtnData;
import com.bm001.arena.rn.pg.bm.module.share.ShareContentData;
import com.bm001.arena.rn.pg.bm.module.share.SharePopup;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.githang.statusbar.StatusBarCompat;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微官网
 */
public class MicrositeActivity extends ArenaBaseActivity implements View.OnClickListener {

    /**
     * Set from the holder in onCreate and cleared in onDestroy; every other use checks it for null
     * first.
     */
    private TbsBridgeWebView mWebView;
    /**
     * Microsite address handed out by shares, QR codes and SMS: route, configUrlParam query and
     * the index fragment, but without the isApp flag that the loaded page gets.
     */
    private String mIntentUri;
    /**
     * Shop description from queryShareText; share() falls back to a fixed text when it is empty or
     * null.
     */
    private String mShareWriting;
    /**
     * Filled on a background thread by queryConfig; stays null until the link request returns
     * data.
     */
    private String mMiniProgramUrlLink;
    private ShareBroadcastReceiver mShareBroadcastReceiver;
    /**
     * Server id for the parameter string; it becomes the id= value in the mini program code scene,
     * the link query, the preview path and the mini program share path.
     */
    private String mContentMappingId;
    /**
     * Filled by queryConfig from the miniUrl field and used as the image of the mini program QR
     * save button.
     */
    private String mMiniProgramQRCode;
    /**
     * Badge for today's visitor count, updated on the main thread by queryConfig.
     */
    private TextView mVisitorSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure to tint the status bar is printed and ignored so the page still opens.
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_microsite);

        WebViewHolder mWebViewHolder = new WebViewHolder(this);
        WebViewData webViewData = new WebViewData();
        mWebView = mWebViewHolder.mWebView;
        webViewData.isRemoteUrl = true;

        // Starts empty so that, when no cached route matches, the URL below begins directly with
        // the query string.
        mIntentUri = "";
        //计算微官网路由
        String h5RouteConfig = CacheApplication.getInstance().readSpCache("h5RouteConfig", String.class, "");
        // The cache holds a JSON array of objects with name and route keys; the first entry named
        // micrositePre wins, and unparsable JSON leaves the route empty.
        if (!TextUtils.isEmpty(h5RouteConfig)) {
            List<Map> result = null;
            try {
                result = JSON.parseArray(h5RouteConfig, Map.class);
            } catch (Exception e) {
            }
            if (result != null && result.size() != 0) {
                for (Map map : result) {
                    String name = (String) map.get("name");
                    if ("micrositePre".equals(name)) {
                        mIntentUri = (String) map.get("route");
                        break;
                    }
                }
            }
        }


        // Example: route R and parameters P load R?P&isApp=1#/pages/index/index; the query
        // precedes the hash fragment, which selects the page route.
        webViewData.intentUri = mIntentUri + "?" + configUrlParam() + "&isApp=1#/pages/index/index";
        webViewData.activity = this;
        webViewData.intent = getIntent();

        FrameLayout flWebContainer = findViewById(R.id.fl_web_container);
        // The holder's root view is attached to the container before setData hands it the URL,
        // activity and intent.
        flWebContainer.addView(mWebViewHolder.getRootView());

        mWebViewHolder.setData(webViewData);

        findViewById(R.id.iftv_back).setOnClickListener(this);
        findViewById(R.id.iftv_share).setOnClickListener(this);
        findViewById(R.id.stv_share).setOnClickListener(this);
        findViewById(R.id.stv_edit).setOnClickListener(this);
        findViewById(R.id.stv_preview_my_site).setOnClickListener(this);
        findViewById(R.id.stv_visitor).setOnClickListener(this);

        // The preview button stays visible only when the running package name equals the
        // configured default package name.
        View stvPreviewMySite = findViewById(R.id.stv_preview_my_site);
        String currentPackageName = UIUtils.getContext().getPackageName();
        String packageName = ConfigConstant.getInstance().mDefaultPackageName;
        if (!packageName.equals(currentPackageName)) {
            //预览官网的入口只在默认包名下显示
            stvPreviewMySite.setVisibility(View.GONE);
        }

        mVisitorSize = findViewById(R.id.stv_visitor_size);

        // Rebuilt from the route alone: the same example yields R?P#/pages/index/index, the
        // address that shares and QR codes use.
        mIntentUri = mIntentUri + "?" + configUrlParam() + "#/pages/index/index";
        queryConfig();
    }

    /**
     * Runs blocking HTTP calls on the long-task pool in a fixed order: register configUrlParam()
     * as a content mapping, then, only when that returns data, request the mini program code and
     * link keyed by the returned id. Share text and visitor count are queried whatever the mapping
     * outcome. Only the visitor badge update goes back to the main thread; the other results stay
     * in fields that share() and onClick read later.
     */
    private void queryConfig() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                //生成短链接id
                Map<String, Object> param = new HashMap<>();
                param.put("content", configUrlParam());
                param.put("type", 1);
                SimpleResponseData mapSimpleResponseData = BizNetworkHelp.getInstance().postHttp("/core/contentmapping/add", param);
                if (mapSimpleResponseData != null && mapSimpleResponseData.data != null) {
                    Map<String, Object> mapping = (Map<String, Object>) mapSimpleResponseData.data;
                    // String.valueOf keeps the id as text whatever number type the JSON parser
                    // produced, e.g. 123 becomes "123".
                    mContentMappingId = String.valueOf(mapping.get("id"));
                    // The same map is reused for each request, so it is cleared before the next
                    // request's keys go in.
                    param.clear();
                    //生成小程序码
                    param.put("appId", "YOUR_WX_MINI_APP_ID");
                    param.put("auto_color", false);
                    param.put("is_hyaline", false);
                    param.put("page", "pages/index/index");
                    // The mapping id is what ties the scanned code back to the full parameter
                    // string, since only id= travels in the scene.
                    param.put("scene", "id=" + mContentMappingId);
                    SimpleResponseData wxCodeUnlimit = BizNetworkHelp.getInstance().postHttp("/b/wechatminiwxa/getWxaCodeUnlimit", param);
                    if (wxCodeUnlimit != null && wxCodeUnlimit.data != null) {
                        Map<String, Object> wxCodeUnlimitMap = (Map<String, Object>) wxCodeUnlimit.data;
                        mMiniProgramQRCode = (String) wxCodeUnlimitMap.get("miniUrl");
                    }
                    param.clear();
                    //生成小程序链接
                    param.put("appId", "YOUR_WX_MINI_APP_ID");
                    param.put("isExpire", true);
                    param.put("expireInterval", 10);
                    param.put("expireTime", 0);
                    param.put("expireType", 1);
                    param.put("query", "id=" + mContentMappingId);
                    SimpleResponseData generateUrlLink = BizNetworkHelp.getInstance().postHttp("/core/wechatminiwxa/generateUrlLink", param);
                    if (generateUrlLink != null && generateUrlLink.data != null) {
                        Map<String, Object> mapUrl = (Map<String, Object>) generateUrlLink.data;
                        mMiniProgramUrlLink = (String) mapUrl.get("urlLink");
                    }
                }

                queryShareText();
                SimpleResponseData visitConfig = BizNetworkHelp.getInstance().postHttp("/b/microwebsitevisit/queryCount");
                if (visitConfig != null && visitConfig.data != null) {
                    Map<String, Object> data = (Map<String, Object>) visitConfig.data;
                    // The unboxing cast expects an Integer stored under currentDayNum.
                    final int currentDayNum = (Integer) data.get("currentDayNum");
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Zero hides the badge with INVISIBLE, which keeps its layout space;
                            // any other count, e.g. 5, is shown as the text 5.
                            mVisitorSize.setVisibility(currentDayNum == 0 ? View.INVISIBLE : View.VISIBLE);
                            mVisitorSize.setText(String.valueOf(currentDayNum));
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the query string used by the web page, the content mapping and the mini program
     * fallback: shopCode, company, shop, recommend, then URL-encoded shopName and userName.
     * Example: shop name A B becomes shopName=A+B. An exception while encoding is swallowed, so
     * parts not yet appended are left out and the rest is still returned.
     */
    private String configUrlParam() {
        String params = "shopCode=" + UserInfoManager.getInstance().getUserMainShop().getShopCode();
        params += "&company=" + ConfigConstant.getInstance().mCompanyId;
        params += "&shop=" + UserInfoManager.getInstance().getUserMainShop().id;
        params += "&recommend=" + UserInfoManager.getInstance().getUserId();
        try {
            params += "&shopName=" + URLEncoder.encode(UserInfoManager.getInstance().getUserMainShop().name, "UTF-8");
            params += "&userName=" + URLEncoder.encode(UserInfoManager.getInstance().getUserName(), "UTF-8");
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Runs after onCreate too, so the page reloads on every return to this screen, including
     * coming back from the settings page opened by the edit button; the share text is re-fetched
     * off the main thread because queryShareText blocks on the network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.reload();
        }
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                queryShareText();
            }

        });
    }

    /**
     * Blocking GET that must run off the main thread; both callers use the long-task pool. A
     * missing response leaves the earlier share text in place.
     */
    private void queryShareText() {
        SimpleResponseData mapSimpleResponseData = BizNetworkHelp.getInstance().getHttp("/b/shop/queryPicInfo");
        if (mapSimpleResponseData != null && mapSimpleResponseData.data != null) {
            Map<String, Object> mapping = (Map<String, Object>) mapSimpleResponseData.data;
            mShareWriting = (String) mapping.get("shareWriting");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the web view history and consumes the event; with
        // no history it finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The on-screen back icon also routes here from onClick, so both back paths step through
        // web history the same way.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the reference dropped before the base class tears down; the null
        // checks elsewhere then skip the web view.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both share icons open the same popup; edit and visitors open React Native pages by route
        // name.
        switch (v.getId()) {
            case R.id.iftv_back:
                onBackPressed();
                break;
            case R.id.iftv_share:
            case R.id.stv_share:
                share();
                break;
            case R.id.stv_edit:
                RNActivity.openRNPage("rn://MicrositeSetting", "微官网", null);
                break;
            case R.id.stv_preview_my_site:
                ConfigConstant.getInstance();
                // Preview opens the released mini program through the WeChat SDK at its index
                // page, passing the content mapping id that queryConfig stored.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(this, BasisConfigConstant.mWxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";//固定值
                req.path = "pages/index/index?id=" + mContentMappingId;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxapi.sendReq(req);
                break;
            case R.id.stv_visitor:
                RNActivity.openRNPage("rn://MicrositeVistor", "访客", null);
                break;
        }
    }

    /**
     * Collects the shop's name, logo and address plus the stored share text, microsite address,
     * mini program code, link and mapping id into eight share buttons, then shows them in a popup
     * on the main thread. Values are read at tap time, so the popup reflects whatever the
     * background queries had stored by then.
     */
    private void share() {
        //分享
        try {
            MainShop userMainShop = UserInfoManager.getInstance().getUserMainShop();
            if (userMainShop == null) {
                // Without a main shop nothing is shared and no popup appears.
                return;
            }
            // Title, content and image each keep their fixed fallback unless the shop or share
            // text supplies a non-empty value.
            String shareTitle = "微官网";
            if (!TextUtils.isEmpty(userMainShop.getShopName())) {
                shareTitle = userMainShop.getShopName();
            }
            String shareContent = "暂无公司简介";
            if (!TextUtils.isEmpty(mShareWriting)) {
                shareContent = mShareWriting;
            }
            String shopImage = "https://assets.vendor.example/appimage/default_app_logo.png";
            if (!TextUtils.isEmpty(userMainShop.getLogoUrl())) {
                shopImage = userMainShop.getLogoUrl();
            }

            String finalShareTitle = shareTitle;
            String finalShareContent = shareContent;
            String finalShopImage = shopImage;
            // Both web share buttons and the mini program button share one address, so a change to
            // mIntentUri reaches all of them.
            String finalUrl = mIntentUri;

            List<ShareBtnData> shareBtnDataList = new ArrayList<>(8);

            ShareBtnData shareBtnData01 = new ShareBtnData();
            shareBtnData01.name = "分享网站到" + "\n" + "微信";
            shareBtnData01.desc = "网站";
            shareBtnData01.icon = "https://assets.vendor.example/appimage/weixin.png";
            shareBtnData01.shareContentData = new ShareContentData();
            shareBtnData01.shareContentData.platform = "WEIXIN";
            shareBtnData01.shareContentData.shareType = 4; //网站分享
            shareBtnData01.shareContentData.title = finalShareTitle;
            shareBtnData01.shareContentData.content = finalShareContent;
            shareBtnData01.shareContentData.image = finalShopImage;
            shareBtnData01.shareContentData.url = finalUrl;
            shareBtnDataList.add(shareBtnData01);

            ShareBtnData shareBtnData02 = new ShareBtnData();
            shareBtnData02.name = "分享网站到" + "\n" + "朋友圈";
            shareBtnData02.desc = "网站";
            shareBtnData02.icon = "https://assets.vendor.example/appimage/pengyouquan.png";
            shareBtnData02.shareContentData = new ShareContentData();
            shareBtnData02.shareContentData.platform = "WEIXIN_CIRCLE";
            shareBtnData02.shareContentData.shareType = 4; //网站分享
            shareBtnData02.shareContentData.title = finalShareTitle;
            shareBtnData02.shareContentData.content = finalShareContent;
            shareBtnData02.shareContentData.image = finalShopImage;
            shareBtnData02.shareContentData.url = finalUrl;
            shareBtnDataList.add(shareBtnData02);

            ShareBtnData shareBtnData03 = new ShareBtnData();
            shareBtnData03.name = "保存网站" + "\n" + "二维码";
            shareBtnData03.desc = "网站";
            shareBtnData03.icon = "https://assets.vendor.example/appimage/qrcode_blue.png";
            shareBtnData03.shareContentData = new ShareContentData();
            shareBtnData03.shareContentData.platform = "SAVE"; //保存二维码
            // needCustomClick with this flag hands the click to the IShareCustomHandle below,
            // which turns the microsite address into a QR image.
            shareBtnData03.shareContentData.flag = "save_http_qrcode"; //自定义点击处理的标识
            shareBtnData03.shareContentData.needCustomClick = true;
            shareBtnDataList.add(shareBtnData03);

            ShareBtnData shareBtnData04 = new ShareBtnData();
            shareBtnData04.name = "复制网站" + "\n" + "链接";
            shareBtnData04.desc = "网站";
            shareBtnData04.icon = "https://assets.vendor.example/appimage/copy_link.png";
            shareBtnData04.shareContentData = new ShareContentData();
            shareBtnData04.shareContentData.platform = "HTML"; //复制链接
            // Copies the same microsite address that the web share buttons send.
            shareBtnData04.shareContentData.url = mIntentUri;
            shareBtnData04.shareContentData.name = "微网站链接";
            shareBtnDataList.add(shareBtnData04);

            //小程序
            ShareBtnData shareBtnData05 = new ShareBtnData();
            shareBtnData05.name = "分享小程序到" + "\n" + "微信";
            shareBtnData05.desc = "小程序";
            shareBtnData05.icon = "https://assets.vendor.example/appimage/weixin.png";
            shareBtnData05.shareContentData = new ShareContentData();
            shareBtnData05.shareContentData.platform = "WEIXIN";
            // shareType 3 sends the mini program card; spSkipParam carries plain web share data
            // alongside it.
            shareBtnData05.shareContentData.shareType = 3;
            shareBtnData05.shareContentData.url = finalUrl;
            shareBtnData05.shareContentData.title = finalShareTitle;
            shareBtnData05.shareContentData.content = finalShareContent;
            shareBtnData05.shareContentData.image = finalShopImage;
            shareBtnData05.shareContentData.path = "pages/index/index?id=" + mContentMappingId; //页面路径
            shareBtnData05.shareContentData.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; //小程序原始ID
            shareBtnData05.shareContentData.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            shareBtnData05.shareContentData.spSkipParam = new ShareContentData();
            shareBtnData05.shareContentData.spSkipParam.platform = "WEIXIN";
            shareBtnData05.shareContentData.spSkipParam.title = finalShareTitle;
            shareBtnData05.shareContentData.spSkipParam.content = finalShareContent;
            shareBtnData05.shareContentData.spSkipParam.image = finalShopImage;
            // configUrlParam() is encoded once more here, so the already-encoded shop and user
            // names end up encoded twice inside the param value.
            shareBtnData05.shareContentData.spSkipParam.url = String.format("https://static.vendor.example/static/ka/landing.html?type=%s&param=%s&pageUrl=%s", 5, URLEncoder.encode(configUrlParam(), "UTF-8"), "pages/microsite/index");
            shareBtnDataList.add(shareBtnData05);

            ShareBtnData shareBtnData06 = new ShareBtnData();
            shareBtnData06.name = "保存小程序" + "\n" + "二维码";
            shareBtnData06.desc = "小程序";
            shareBtnData06.icon = "https://assets.vendor.example/appimage/qrcode.png";
            shareBtnData06.shareContentData = new ShareContentData();
            shareBtnData06.shareContentData.platform = "SAVE";
            // This SAVE entry has no flag, so the custom handler below ignores it and the saved
            // image is the code fetched by queryConfig.
            shareBtnData06.shareContentData.image = mMiniProgramQRCode;
            shareBtnDataList.add(shareBtnData06);

            ShareBtnData shareBtnData07 = new ShareBtnData();
            shareBtnData07.name = "复制小程序" + "\n" + "链接";
            shareBtnData07.desc = "网站";
            shareBtnData07.icon = "https://assets.vendor.example/appimage/copy_mini_program.png";
            shareBtnData07.shareContentData = new ShareContentData();
            shareBtnData07.shareContentData.platform = "HTML"; //复制链接
            // Copies the mini program link from queryConfig rather than the microsite address.
            shareBtnData07.shareContentData.url = mMiniProgramUrlLink;
            shareBtnData07.shareContentData.name = "小程序路径";
            shareBtnDataList.add(shareBtnData07);

            String smsContent = "";
            //短信没有分享标题
            if (userMainShop != null) {
                // The SMS text has no title; example: address X, tel 1, introduction Y and site
                // address U give X,电话是1,Y,U.
                smsContent += (userMainShop.getAddress() + ",电话是" + userMainShop.getTel());
                smsContent += ("," + userMainShop.introduction);
                smsContent += "," + mIntentUri;
            }
            ShareBtnData shareBtnData08 = new ShareBtnData();
            shareBtnData08.name = "短信" + "\n";
            shareBtnData08.icon = "https://assets.vendor.example/appimage/msm_icon.png";
            shareBtnData08.shareContentData = new ShareContentData();
            shareBtnData08.shareContentData.platform = "MSM";
            shareBtnData08.shareContentData.url = "";
            shareBtnData08.shareContentData.content = smsContent;
            shareBtnDataList.add(shareBtnData08);

            if (shareBtnDataList.size() == 0) {
                return;
            }

            // The popup is built on the main thread and attached to whichever activity is in front
            // at that moment.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                    new XPopup.Builder(foregroundActivity)
                            .isDestroyOnDismiss(true)
                            .moveUpToKeyboard(false)
                            .autoFocusEditText(false)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void onCreated(BasePopupView popupView) {
                                    // Registering when the popup is created gives each share
                                    // session a fresh receiver for the result broadcast of a share
                                    // action.
                                    registerCallbackReceiver();
                                }
                            })
                            .asCustom(new SharePopup(foregroundActivity, shareBtnDataList, "取消", 4, new IShareCustomHandle() {
                                @Override
                                public void shareCustomHandle(String platform, ShareBtnData itemClickBean) {
                                    // Only the website QR button reaches this branch; it asks the
                                    // server for a QR code of mIntentUri with size 825.
                                    if ("SAVE".equals(platform) && "save_http_qrcode".equals(itemClickBean.shareContentData.flag)) {
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("size", 825);
                                        param.put("text", mIntentUri);
                                        ThreadManager.getLongPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The request and album save run on the long-task
                                                // pool; the response data is read as a string and
                                                // passed as the image source, saved as jpg with a
                                                // toast for either outcome.
                                                SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/qrcode/getQrCodeUrl", param, String.class);
                                                if (simpleResponseData != null && simpleResponseData.data != null) {
                                                    FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), (String) simpleResponseData.data, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                                                        @Override
                                                        public void success(String localFilePath) {
                                                            UIUtils.showToastShort("保存成功");
                                                        }

                                                        @Override
                                                        public void error(String errorMgs) {
                                                            UIUtils.showToastShort("保存失败");
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            }))
                            .show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters any receiver left from an earlier popup before registering a new one, so
     * repeated shares keep a single receiver from this activity on the action; failures in either
     * step are ignored.
     */
    private void registerCallbackReceiver() {
        if (mShareBroadcastReceiver != null) {
            try {
                // 反注册receiver
                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(mShareBroadcastReceiver);
            } catch (Exception e) {
            }
        }
        mShareBroadcastReceiver = new ShareBroadcastReceiver();
        try {
            // 注册receiver
            LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mShareBroadcastReceiver, new IntentFilter("com.bm001.arena.rn.pg.bm.module.callbackReceiver"));
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it holds no reference to the activity. It handles one broadcast with extras: it
     * logs success and message, toasts the message on the main thread, then unregisters itself in
     * finally so the unregister runs even if the toast throws. A broadcast with no extras returns
     * early and leaves it registered.
     */
    public static class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || bundle.size() == 0) {
                return;
            }
            // A missing success extra reads as false; it is only logged, while the message alone
            // drives the toast.
            boolean success = bundle.getBoolean("success", false);
            String message = intent.getExtras().getString("message");

            Log.i("BM001_LOG", "CallbackReceiver:接受到结果：" + success + "--" + message);
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UIUtils.showToastShort(message);
                    } finally {
                        try {
                            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(ShareBroadcastReceiver.this);
                        } catch (Throwable throwable) {
                        }
                    }
                }
            });
        }
    }
}
