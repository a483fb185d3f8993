// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: account status events.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
