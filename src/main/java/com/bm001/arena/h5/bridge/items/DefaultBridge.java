/*
 * Shows the received data as a short toast on the web view's context and echoes the same string
 * back through the JS callback.
 */
package com.bm001.arena.h5.bridge.items;

import android.widget.Toast;

import com.bm001.arena.h5.bridge.DefaultHandler;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.widget.tbs.CallBackFunction;

/**
 * 默认处理：弹出收到的数据并原样回传
 */
public class DefaultBridge extends DefaultHandler {
  private TbsBridgeWebView mWebView;

  public DefaultBridge(TbsBridgeWebView mWebView) {
    this.mWebView = mWebView;
  }

  @Override
  public void handler(String data, CallBackFunction jsFunction) {
    // Without a callback the call does nothing, so there is no toast either.
    if (jsFunction != null) {
      Toast.makeText(mWebView.getContext(), data, Toast.LENGTH_SHORT).show();
      jsFunction.onCallBack(data);
    }
  }
}
