/*
 * Exposes a token to page JavaScript: toString is annotated for JavaScript and returns key "0" of
 * the hook's data for code 4.
 */
package com.bm001.arena.h5.jsInterface;

import android.webkit.JavascriptInterface;

import com.bm001.arena.h5.util.IH5BridgeHook;

/**
 * 描述： H5 & Native接口
 * <p>
 */
public class Token4WebView {
    public IH5BridgeHook mH5BridgeHook;
    public Token4WebView(IH5BridgeHook ih5BridgeHook){
        mH5BridgeHook=ih5BridgeHook;
    }
    @JavascriptInterface
    @Override
    public String toString() {
        return  (String) mH5BridgeHook.getData(4).get("0");
    }
}
