/*
 * Common state for bridge handlers: the web view they answer on, the JS API name they serve, and a
 * hook that WebViewHolder injects after reflective construction.
 */
package com.bm001.arena.h5.bridge;

import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;

public class BaseBridge {

    protected TbsBridgeWebView mWebView;
    protected String jsApiName;
    public IH5BridgeHook mH5BridgeHook;

    public BaseBridge(TbsBridgeWebView webView) {
        this.mWebView = webView;
    }

    public BaseBridge(TbsBridgeWebView webView, String jsApiName) {
        this.mWebView = webView;
        this.jsApiName = jsApiName;
    }

    public BaseBridge(TbsBridgeWebView webView, String jsApiName, IH5BridgeHook mH5BridgeHook) {
        this.mWebView = webView;
        this.jsApiName = jsApiName;
        this.mH5BridgeHook = mH5BridgeHook;
    }
}
