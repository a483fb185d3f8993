/*
 * WebView client that catches bridge message URLs and hands the decoded JSON to its
 * TbsBridgeWebView instead of navigating to them.
 */
package com.bm001.arena.h5.view;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 拦下 H5 发给 JS 桥的消息地址（见 TbsBridgeWebView），其它地址照常在本页加载
 */
public class MyWebViewClient extends WebViewClient {
    private final TbsBridgeWebView mWebView;

    public MyWebViewClient(TbsBridgeWebView webView) {
        this.mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(TbsBridgeWebView.MESSAGE_URL)) {
            mWebView.handleMessage(Uri.decode(url.substring(TbsBridgeWebView.MESSAGE_URL.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
