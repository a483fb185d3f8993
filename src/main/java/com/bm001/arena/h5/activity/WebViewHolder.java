/*
 * Hosts a bridge-enabled web view inside a holder. refreshView picks the URL from the bound
 * WebViewData. initWebView then configures the view, attaches the JS interfaces and one handler
 * per API name from ConfigAllBridge, and loads the page. Query parameters come from the intent's
 * intentMaps and bundle extras through getWithValueUrl, with an optional hash route. Load progress
 * appears as a progress dialog or as an inline bar, chosen by data.isWholeWebView.
 */
package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.h5.H5Application;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.ConfigAllBridge;
import com.bm001.arena.h5.bridge.items.DefaultBridge;
import com.bm001.arena.h5.jsInterface.NativeParamsBridge;
import com.bm001.arena.h5.jsInterface.Token4WebView;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.MyWebViewClient;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.log.LogUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewHolder extends BaseHolder<WebViewData> {
    private ProgressBar progressBar;
    public TbsBridgeWebView mWebView;
    /**
     * Intent extra key whose value is appended as a hash route (#/value) ahead of the query string
     * and then dropped from the parameters.
     */
    public static String CHILD_ROUTE = "Child_Route";

    public WebViewHolder(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_webview;
    }

    @Override
    protected void initViewConfig() {
        mWebView = (TbsBridgeWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
    }

    @Override
    public void refreshView() {
        if (data == null) return;
        // Remote pages load intentUri directly; local entries load nothing here unless their
        // params carry the QR debug flag.
        if (data.isRemoteUrl) {
            data.loadFileUrl = data.intentUri;
            initWebView();
        }else {
            // data.param must hold a HashMap of strings for this cast; qrCodeDebug=true switches
            // the holder to remote mode and loads qrCodeResult, while any other value leaves the
            // page unloaded.
            Bundle mBundle = BundleUtil.getBundleByMap((HashMap<String, String>) data.param);
            if (mBundle.getBoolean("qrCodeDebug")){
                data.isRemoteUrl  = true;
                data.loadFileUrl = mBundle.getString("qrCodeResult");
                data.intentName = "调试";  //修改web 的标题
                initWebView();
            }
        }


    }

    private void initWebView() {
        // Returns quietly if initViewConfig has not found the view, which also leaves the page
        // unloaded.
        if (mWebView == null) return;
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 只允许图片等被动混合内容（上传的图片为 http 地址），不允许脚本等主动混合内容
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setDefaultHandler(new DefaultBridge(mWebView));
        IH5BridgeHook mH5BridgeHook = H5Application.getInstance().mH5BridgeHook;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    dealProgressWithTitle(newProgress, view);
                    if (data.isRemoteUrl) {
                    }
                } else {
                    dealProgressWithTitle(newProgress, view);
                }
            }
        });
        // 添加桥梁对象
        mWebView.addJavascriptInterface(new NativeParamsBridge(mH5BridgeHook), "nativeParams");
        mWebView.addJavascriptInterface(new Token4WebView(mH5BridgeHook), "token");
        // Interfaces and handlers are attached before any loadUrl, so the first page can already
        // call them.
        registerHandler();
        // An empty URL closes the host activity instead of showing a blank page.
        if (TextUtils.isEmpty(data.loadFileUrl)) {
            data.activity.finish();
            return;
        } else {
            // Query parameters are added for both remote and local loads, so a file path gets the
            // same key=value suffix.
            String dealUrl = getWithValueUrl(data.loadFileUrl);

            if (data.isRemoteUrl && data.loadFileUrl.contains("http")) {
                loadUrl(dealUrl);
            } else {
                mWebView.loadUrl("file://" + dealUrl);
            }
        }
    }

    private void loadUrl(String dealUrl) {
        // Headers are passed only when present; a null or empty map uses the plain overload.
        if (data.headerParam == null || data.headerParam.size() == 0) {
            mWebView.loadUrl(dealUrl);
        } else {
            mWebView.loadUrl(dealUrl, data.headerParam);
        }
    }

    private void registerHandler() {
        // A new ConfigAllBridge is built on each call, and each API name gets its own handler
        // instance, even when several names map to the same class.
        ConfigAllBridge configAllBridge = new ConfigAllBridge();
        HashMap<String, Class<?>> jsApiMap = configAllBridge.getJsApiMapping();
        Iterator iterator = jsApiMap.keySet().iterator();
        IH5BridgeHook mH5BridgeHook = H5Application.getInstance().mH5BridgeHook;
        while (iterator.hasNext()) {
            String jsApiName = (String) iterator.next();
            Class<?> bridgeClass = jsApiMap.get(jsApiName);
            try {
                // Each handler class needs a public (TbsBridgeWebView, String) constructor, since
                // getConstructor finds only public ones; without it that name is skipped.
                Constructor<?> constructor = bridgeClass.getConstructor(TbsBridgeWebView.class, String.class);
                BridgeHandler bridgeHandler = (BridgeHandler) constructor.newInstance(mWebView, jsApiName);
                // The global hook is injected after construction and only into BaseBridge
                // subclasses; other BridgeHandler types never receive it.
                if (bridgeHandler instanceof BaseBridge) {
                    ((BaseBridge) bridgeHandler).mH5BridgeHook = mH5BridgeHook;
                }
                mWebView.registerHandler(jsApiName, bridgeHandler);

            } catch (NoSuchMethodException e) {
                // A reflection failure only prints a stack trace, so that API name stays
                // unregistered while the loop goes on with the rest.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    // WebChrome 的处理
    private void dealProgressWithTitle(int newProgress, WebView view) {
        // Worked example with an inline bar: progress 40 makes a GONE bar visible at 40, and
        // progress 100 sets it back to GONE for the next load.
        if (newProgress == 100) {
            if (data.isWholeWebView){
                MessageManager.closeProgressDialog();
            }else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // In whole-view mode every update below 100 calls showProgressDialog, and only the
            // update at 100 closes it.
            if (data.isWholeWebView){
                MessageManager.showProgressDialog("加载中...");
            }else {
                if (View.GONE == progressBar.getVisibility())
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

        }
    }

    /// 根据传参不同，拼接不同的http地址
    public String getWithValueUrl(String oldUrl) {
        // Starts as oldUrl, so any exception below, such as a failed cast or a null intent,
        // returns the URL unchanged.
        String url = oldUrl;
        try {
            Intent intent = data.intent;
            // intentMaps must be a HashMap of strings; a missing extra yields an empty map that
            // bundle extras can still fill.
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("intentMaps");

            if (map == null) map = new HashMap<>();
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String name : keys) {
                    Object value = bundle.get(name);
                    if (value != null) {
                        // Bundle values are turned into strings and overwrite intentMaps entries
                        // with the same key; null values are skipped.
                        map.put(name, value.toString());
                    }
                }
            }

            int i = 0;
            if (!map.isEmpty()) {
                StringBuilder mStringBuilder = new StringBuilder(oldUrl);
                // Worked example: oldUrl index.html with {Child_Route=detail, id=5} becomes
                // index.html#/detail?id=5.
                if (map.get(CHILD_ROUTE) != null) {
                    final String childRoute = map.get(CHILD_ROUTE);
                    mStringBuilder.append("#/");
                    mStringBuilder.append(childRoute);
                    map.remove(CHILD_ROUTE);
                }
                // The separator is chosen from oldUrl, so a.html?x=1 with {id=5} becomes
                // a.html?x=1&id=5.
                if (oldUrl.contains("?")) {
                    mStringBuilder.append("&");
                } else {
                    mStringBuilder.append("?");
                }
                // Pairs are joined with & in HashMap order, which is not fixed, and keys and
                // values are appended as they are.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (i > 0) {
                        mStringBuilder.append("&");
                    }
                    mStringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                    i++;
                }
                url = mStringBuilder.toString();
            }

        } catch (Exception exception) {
            LogUtils.d("类型转换出错！");
        }
        return url;
    }

    //{0}为当前页面地址,请替换下
    private static final String umengEventJs =
            "window.loadURL=function(a){var b;b=document.createElement('iframe'),b.setAttribute('src',a),b.setAttribute('style','display:none;'),b.setAttribute('height','0px'),b.setAttribute('width','0px'),b.setAttribute('frameborder','0'),document.body.appendChild(b),b.parentNode.removeChild(b),b=null},window.exec=function(a,b){var c={functionName:a,arguments:b},d=JSON.stringify(c),e='umeng:'+d;window.loadURL(e)},window.onEventWithParameters=function(a,b){window.exec('onEventWithParameters',[a,b])},window.umengEvent=function(){document.addEventListener&&document.addEventListener('DOMContentLoaded',function(){document.removeEventListener('DOMContentLoaded',arguments.callee,!1),'onhashchange'in window&&window.addEventListener('hashchange',function(){var b={0}" +
                    " + ':' + window.location.pathname;window.onEventWithParameters('pageShow',{screenName:b})}),document.body.onclick=function(a){var d,b=a.target,c=b.dataset;c&&(d=c.eventId,d&&(delete c.eventId,window.onEventWithParameters(d,c)))}},!1)}," +
                    "window.umengEvent();";

    /**
     * Loads url directly with the stored headers, skipping getWithValueUrl, so no intent
     * parameters or hash route are added.
     */
    public void reload(String url){
        loadUrl(url);
    }
}
