// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: connection events.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
