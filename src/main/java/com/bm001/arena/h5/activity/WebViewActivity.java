/*
 * Shows an H5 page in a TbsBridgeWebView built by WebViewHolder: page settings come from injected
 * fields, overridden by url and title extras, and are copied into a WebViewData in onCreate.
 * Bridge code registers callbacks through the setters, and onActivityResult and
 * onRequestPermissionsResult route scan, photo, map, open-uri and permission results back to them.
 * The hardware back key, onBackPressed and the toolbar back button step back through web history
 * before finishing. The title bar can be restyled and given icon menus at runtime, and for local
 * pages a broadcast lets native code push a refresh event into the page.
 */
package com.bm001.arena.h5.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.callback.ScanCodeListener;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.bean.ClickType;
import com.bm001.arena.h5.bean.MenuItem;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.h5.callback.OpenUriCallback;
import com.bm001.arena.h5.callback.PhotoResultListerCallback;
import com.bm001.arena.h5.util.NativeCallH5Util;
import com.bm001.arena.h5.view.IconFontButton;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.MapSelectLocationActivity;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.ChooseAddressCallback;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.util.ToastUtil;
import com.bm001.arena.util.photo.PhotoUtil;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.luck.picture.lib.config.PictureConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webView加载
 */
public class WebViewActivity extends ArenaBaseActivity {
    /**
     * Action the receiver filters on; a matching broadcast shows its name extra as a toast and
     * sends a refresh event to the page.
     */
    public static final String BROADCAST_NATIVE_CALL_H5 = "com.bm001.arena.broadcast.NATIVE_CALL_H5";
    /**
     * 是否隐藏标题
     */
    public static final String IS_WHOLE_WEBVIEW = "iswholewebview";
    /**
     * 是否加载远程地址
     */
    public static final String IS_REMOTE_URL = "isRemoteUrl";
    /**
     * 加载H5的url地址
     */
    public static final String REMOTE_URL = "remoteUrl";
    /**
     * 关闭按钮是否存在
     */
    public static final String OPEN_EXIT_BTN = "openExitBtn";
    public static final String OPEN_EXIST_BTN = "openExistBtn";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_NAME = "intentName";
    public static final String INTENT_MAPS = "intentMaps";
    public static final String REMOTE_NAME = "remoteName";
    /**
     * Holds the right-side menu buttons; it is found in initNavigationViewObject, so
     * setNavigationBarRightMenu needs that call first.
     */
    private LinearLayout rightContainer;

    /**
     * Also set true in onCreate when a url extra exists; when false, onCreate registers the
     * native-call receiver.
     */
    @Autowired
    public boolean isRemoteUrl = false;
    @Autowired
    public boolean isWholeWebView = false;
    @Autowired
    public String loadFileUrl = "https://www.arena-app.example";
    /**
     * Can only switch the exit button on in onCreate; false leaves the layout's own visibility.
     */
    @Autowired
    public boolean mOpenExistBtn;
    @Autowired
    public String intentUri;
    @Autowired
    public String intentName = "示例";

    /**
     * Stays null unless injection parsed it through SerializationService; handed to WebViewData as
     * is.
     */
    @Autowired
    public Map<String, Object> param;
    @Autowired
    public Map<String, String> headerParam;
    private NativeCallH5Receiver nativeCallH5Receiver;
    private ScanCodeListener scanCodeListener;
    /**
     * currentCallback and currentData must be set before an ExtraBridge.EXTRA_REQ_CODE permission
     * request, because the permission result hands them to ExtraBridge.
     */
    public CallBackFunction currentCallback;
    public String currentData;
    private Dialog weiboDialogUtils;
    private TbsBridgeWebView mWebView;
    /**
     * Called for request code 1005 with RESULT_OK without a null check, so it must be set before
     * that result arrives.
     */
    private OpenUriCallback openUriCallback;
    private ChooseAddressCallback chooseAddressCallback;
    private PhotoResultListerCallback photoResultLister;

    public void setOpenUriCallback(OpenUriCallback openUriCallback) {
        this.openUriCallback = openUriCallback;
    }

    public void setChooseAddressCallback(ChooseAddressCallback chooseAddressCallback) {
        this.chooseAddressCallback = chooseAddressCallback;
    }

    public void setPhotoResultLister(PhotoResultListerCallback photoResultLister) {
        this.photoResultLister = photoResultLister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // /basisapp/normalWebView 传的是 url、title
        if (getIntent().hasExtra("url")) {
            // A url extra wins over injected values: it forces remote mode and replaces intentUri,
            // and intentName becomes the title extra, or null when that is absent.
            isRemoteUrl = true;
            intentUri = getIntent().getStringExtra("url");
            intentName = getIntent().getStringExtra("title");
        }
        // These lookups must happen before initNavigationViewObject and the title-bar setters,
        // which use the views without null checks.
        setContentView(R.layout.activity_webview);
        this.navigationTitleView = findViewById(R.id.text_title);
        this.backButton = findViewById(R.id.button_backward);
        this.buttonExit = findViewById(R.id.button_exit);
        if (mOpenExistBtn) {
            this.buttonExit.setVisibility(View.VISIBLE);
        }
        WebViewHolder webViewHolder = new WebViewHolder(this);
        WebViewData webViewData = new WebViewData();
        // Kept so back handling can walk web history and onDestroy can tear the view down.
        this.mWebView = webViewHolder.mWebView;

        // Copied after the url override so the holder gets the final values.
        webViewData.isRemoteUrl = isRemoteUrl;
        webViewData.isWholeWebView = isWholeWebView;
        webViewData.intentUri = intentUri;
        webViewData.loadFileUrl = loadFileUrl;
        webViewData.intentName = intentName;
        webViewData.param = param;
        webViewData.headerParam = headerParam;

        webViewData.activity = this;

        webViewData.intent = getIntent();

        LinearLayout webViewLayout = findViewById(R.id.fl_web_container);
        webViewLayout.addView(webViewHolder.getRootView());
        webViewHolder.setData(webViewData);

        // The broadcast receiver is registered only for non-remote pages (the WeChat pay result
        // receiver is registered once by PayCenter). onDestroy unregisters it only when non-null.
        if (!isRemoteUrl) {
            //注册广播接收器
            initBroadcastReceiver();
        }
        // Runs last: it reads intentName and isWholeWebView and finds rightContainer and the title
        // bar used by the runtime setters.
        initNavigationViewObject();
    }


    private void initBroadcastReceiver() {
        // The null check keeps repeated calls from registering twice; onDestroy unregisters this
        // one instance.
        if (nativeCallH5Receiver == null) {
            nativeCallH5Receiver = new NativeCallH5Receiver();
            IntentFilter intentFilter = new IntentFilter(BROADCAST_NATIVE_CALL_H5);
            registerReceiver(nativeCallH5Receiver, intentFilter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //扫码回调
        if (resultCode == RESULT_OK && scanCodeListener != null) {
            // Runs for every OK result while a listener is set; parseActivityResult returns null
            // for request codes that are not the scanner's, and empty content is ignored. The
            // listener is not cleared, and the result still reaches the handlers below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                String contents = result.getContents();
                if (!TextUtils.isEmpty(contents)) {
                    scanCodeListener.scan(contents);
                }
            }
        }

        // A photo listener takes the picture results (188); 1005 and 1006 go to the cases below.
        if (photoResultLister != null && requestCode == PictureConfig.CHOOSE_REQUEST) {
            photoResultLister.result(requestCode, resultCode, intent, this);
            return;
        }

        switch (requestCode) {
            // Needs a non-null result intent with RESULT_OK; its localJSdata string goes to
            // openUriCallback.
            case 1005:
                if (resultCode == RESULT_OK) {
                    String localJSdata = intent.getStringExtra("localJSdata");
                    openUriCallback.executeCallback(localJSdata);
                }
                break;
            case MapSelectLocationActivity.MAPVIEW_FOR_RESULT:
                // A null intent or a missing mapViewSearchResult extra is skipped, and with no
                // callback set the location is dropped.
                if (intent == null) {
                    break;
                }
                ResponseBeanGetLocation serializableExtra = (ResponseBeanGetLocation) intent.getSerializableExtra("mapViewSearchResult");
                if (serializableExtra != null) {
                    if (chooseAddressCallback != null) {
                        chooseAddressCallback.choose(serializableExtra);
                    }
                }
                break;
        }
    }

    //处理android手机上原生返回键的按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A pending interceptBack is told ok and cleared, so it fires once; if it consumes the
        // event nothing else happens. Otherwise the web view goes back one page if it can, else
        // the activity finishes. Example: with consume false and two pages of history, the
        // callback gets ok, the page goes back and true is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBack != null) {
                if (interceptBack.getBackFunction() != null) {
                    interceptBack.getBackFunction().onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
                }
                if (interceptBack.isConsumeNativeEvent()) {
                    interceptBack = null;
                    return true;
                } else {
                    interceptBack = null;
                }
            }
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same history rule as the key handler, but a pending interceptBack is neither called nor
        // cleared here.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading and swaps in an empty page, then detaches the view from its parent before
        // destroy; destroy errors are logged, and nulling mWebView makes later history checks fall
        // through to finish.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            try {
                mWebView.destroy();
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
            mWebView = null;
        }
        super.onDestroy();
        // Only set for local pages, so remote pages have nothing to unregister.
        if (nativeCallH5Receiver != null) {
            unregisterReceiver(nativeCallH5Receiver);
        }
    }

    public void setScanCodeListener(ScanCodeListener scanCodeListener) {
        this.scanCodeListener = scanCodeListener;
    }

    //动态权限申请回调方法 , 统一处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only EXTRA_REQ_CODE goes to ExtraBridge with the stored data and callback; every other
        // code is handed to PhotoUtil.
        if (requestCode == ExtraBridge.EXTRA_REQ_CODE) {
            ExtraBridge.onRequestPermissionsResult(requestCode, permissions, grantResults, this.currentData, this.currentCallback);
        } else {
            PhotoUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 顶部导航栏
     */
    TextView navigationTitleView, buttonExit, backButton;
    /**
     * The three views above are assigned in onCreate; the methods below rely on that having run.
     */
    private RelativeLayout relativeLayout;

    protected void initNavigationViewObject() {
        this.navigationTitleView.setText(intentName);
        // The back button starts visible; setNavigationBarProperties can hide it or replace its
        // listener.
        this.backButton.setVisibility(View.VISIBLE);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_titlebar);
        //隐藏顶部栏
        if (isWholeWebView) {
            // GONE removes the bar and its space, whereas setNavigationBarProperties hides it with
            // INVISIBLE, which keeps the space.
            relativeLayout.setVisibility(View.GONE);
        }
        // 导航栏返回按钮
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through web history first and finishes only at the first page.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
        // 导航栏右方退出按钮
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }


    /**
     * 动态设置界面标题
     *
     * @param text
     * @param titleColor
     */
    public void setTitle(String text, String titleColor) {
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name like red and
        // throws IllegalArgumentException otherwise, so a bad titleColor fails after the text is
        // already set.
        this.navigationTitleView.setText(text);
        if (StrUtils.isNotNull(titleColor)) {
            navigationTitleView.setTextColor(Color.parseColor(titleColor));
        }
    }

    /**
     * 设置顶部导航栏右侧菜单选项属性动态设置 setNavigationBarRightMenu
     *
     * @param menuBackgroundColor
     * @param menuColor
     * @param navigationBarMenuItemList
     * @param callBackFunction
     */
    public void setNavigationBarRightMenu(String menuBackgroundColor, String menuColor, List<MenuItem> navigationBarMenuItemList, final CallBackFunction callBackFunction) {
        // A null list leaves the menu untouched, an empty list clears it, and a non-empty list
        // replaces all buttons in list order.
        if (navigationBarMenuItemList == null || navigationBarMenuItemList.isEmpty()) {
            if (navigationBarMenuItemList != null && navigationBarMenuItemList.isEmpty()) {
                rightContainer.removeAllViews();
            }
            return;
        }

        rightContainer.removeAllViews();
        for (MenuItem menuItem : navigationBarMenuItemList) {
            IconFontButton iconFontButton = this.createMenuButton(menuBackgroundColor, menuColor, menuItem);
            // Each listener keeps its own menuItem and sends it back as a success result; with a
            // null callback taps do nothing.
            iconFontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBackFunction != null) {
                        callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(menuItem));
                    }
                }
            });
            rightContainer.addView(iconFontButton);
        }
    }

    /**
     * 动态设置顶部导航栏自定义属性 setNavigationBarProperties
     *
     * @param backgroundColor
     * @param show
     * @param bShowNavigationBack
     * @param bShowNavigationExit
     * @param callBackFunction
     */
    public void setNavigationBarProperties(String backgroundColor, boolean show, boolean bShowNavigationBack, boolean bShowNavigationExit, boolean bReturnCloseMessage, final CallBackFunction callBackFunction) {
        // With show false the bar is INVISIBLE and keeps its space.
        if (StrUtils.isNotNull(backgroundColor)) {
            this.relativeLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        relativeLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        this.backButton.setVisibility(bShowNavigationBack ? View.VISIBLE : View.GONE);

        if (bShowNavigationBack && bReturnCloseMessage && callBackFunction != null) {
            // Only when back is shown, close messages are asked for and a callback exists does a
            // back tap report instead of navigating: type close, with lastPage true when the web
            // view has no history. Example: at the first page the callback gets lastPage true and
            // the activity stays open. In every other case the history-or-finish listener is
            // restored.
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickType clickType = new ClickType();
                    clickType.setType("close");

                    if (mWebView != null && mWebView.canGoBack()) {
                        clickType.setLastPage(false);
                    } else {
                        clickType.setLastPage(true);
                    }

                    callBackFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(clickType));
                }
            });
        } else {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        WebViewActivity.this.finish();
                    }
                }
            });
        }

        // Unlike the back button, a hidden exit button keeps its space.
        this.buttonExit.setVisibility(bShowNavigationExit ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 生成顶部导航栏右侧菜单按钮
     *
     * @param backgroundColor
     * @param testColor
     * @param menuItem
     * @return
     */
    public IconFontButton createMenuButton(String backgroundColor, String testColor, MenuItem menuItem) {
        Typeface typeface = null;
        // Typeface.createFromFile throws when the cached icon font cannot be read, so the bundled
        // asset font is used instead.
        try {
            typeface = Typeface.createFromFile(CacheApplication.getInstance().getArenaIcon());
        } catch (Exception e) {
            typeface = Typeface.createFromAsset(getAssets(), CacheApplication.getInstance().getAssetsFontIconfont());
        }

        IconFontButton iconFontButton = new IconFontButton(this, null, typeface, menuItem.getIconId(), menuItem.getText());
        if (StrUtils.isNotNull(backgroundColor)) {
            iconFontButton.setBackgroundColor(backgroundColor);
        }
        if (StrUtils.isNotNull(testColor)) {
            // The same colour string colours both the label and the icon.
            iconFontButton.setTextColor(testColor);
            iconFontButton.setIconColor(testColor);
        }
        return iconFontButton;
    }


    private class NativeCallH5Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast with the name extra appears before the action check.
            String action = intent.getAction();
            ToastUtil.showShort(context, intent.getStringExtra("name"));

            if (!TextUtils.isEmpty(action) && action.equals(BROADCAST_NATIVE_CALL_H5)) {
                Map data = new HashMap<>();
                data.put("eventName", "refresh");
                data.put("eventData", "data");
                //原生通知H5刷新事件
                NativeCallH5Util.nativeCallH5(mWebView, "nativeCallH5", data, new CallBackFunction() {
                    // Passes nativeCallH5 with eventName refresh and eventData data to
                    // NativeCallH5Util, and shows the string returned to this callback as a toast.
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(mWebView.getContext(), data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * One-shot back interception, consulted and cleared by the next back key press in onKeyDown.
     */
    private ExtraBridge.InterceptBack interceptBack;

    /**
     * A new value replaces any pending one without calling it.
     */
    public void setInterceptBack(ExtraBridge.InterceptBack interceptBack) {
        this.interceptBack = interceptBack;
    }
}
