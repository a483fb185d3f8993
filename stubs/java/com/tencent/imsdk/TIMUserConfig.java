// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: per-user listeners; the connection and group listeners get events, the others have none to get here.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMConnListener mConnListener;
    TIMGroupEventListener mGroupEventListener;

    /**
     * The listener is dropped, unlike the SDK, which calls it on forced logout.
     */
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        mGroupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        return this;
    }
}
