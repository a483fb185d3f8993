/*
 * Exposes shop values to page JavaScript; each method returns key "0" of the map the hook gives
 * for its data code.
 */
package com.bm001.arena.h5.jsInterface;

import android.webkit.JavascriptInterface;

import com.bm001.arena.h5.util.IH5BridgeHook;

/**
 * 描述： 移动端中需要Native处理的方法
 * <p>
 */
public class NativeParamsBridge {
    public IH5BridgeHook mH5BridgeHook;

    public  NativeParamsBridge(IH5BridgeHook h5BridgeHook){
        mH5BridgeHook =h5BridgeHook;
    }

    @JavascriptInterface
    public String shopCode() {
        return (String) mH5BridgeHook.getData(5).get("0");
    }

    @JavascriptInterface
    public int shopRole(){
       // The value is cast to int, so it must be stored as an Integer.
       return (int) mH5BridgeHook.getData(6).get("0");
    }
}
