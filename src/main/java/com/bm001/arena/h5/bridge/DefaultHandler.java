/*
 * Echo handler that sends the received data back unchanged and does nothing when the page asks for
 * no reply.
 */
package com.bm001.arena.h5.bridge;

import com.bm001.arena.widget.tbs.CallBackFunction;

/**
 * 没有对应处理者的消息交给它：原样回传数据
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(data);
        }
    }
}
