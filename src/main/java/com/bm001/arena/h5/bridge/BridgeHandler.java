package com.bm001.arena.h5.bridge;

import com.bm001.arena.widget.tbs.CallBackFunction;

/**
 * H5 调原生的处理者，按名字注册到 TbsBridgeWebView；function 为 null 表示页面不要回调
 */
public interface BridgeHandler {
    /**
     * data is null when the message has no data field.
     */
    void handler(String data, CallBackFunction function);
}
