/*
 * Sends a named event to the H5 page through TbsBridgeWebView's callHandler, with the data
 * serialized to JSON by Gson. A null view drops the call.
 */
package com.bm001.arena.h5.util;

import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.google.gson.Gson;

/**
 * native 调 H5事件监听工具
 */

public class NativeCallH5Util {
    public static final String EVENT_NAME = "eventName";
    public static final String EVENT_DATA = "eventData";
    public static final String MSG_NATIVE_H5 = "nativeCallH5";
    public static final String MSG_NATIVE_RN = "nativeCallRn";


    /**
     * @param mWebView
     * @param eventName H5注册的事件名
     * @param eventData 转为json后传给H5的数据
     */
    public static void nativeCallH5(final TbsBridgeWebView mWebView, String eventName, Object eventData, CallBackFunction callBack) {
        if (mWebView != null) {
            // Gson turns a Map of "code" to 1 into {"code":1}, and a null eventData into the text
            // null.
            mWebView.callHandler(eventName, new Gson().toJson(eventData), callBack);
        }
    }
}
