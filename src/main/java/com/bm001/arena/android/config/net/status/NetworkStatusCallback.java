/*
 * Abstract base for network change listeners; subclasses implement networkChange, which receives
 * an active flag and a NetType. The class stores two flags for the notifier to check: enabled,
 * true by default, and single use, false unless set through the constructor or setter.
 */
package com.bm001.arena.android.config.net.status;

import com.bm001.arena.android.config.net.user.NetType;

public abstract class NetworkStatusCallback {

    private boolean mEnable = true;

    /** 回调一次后就会将此对象从观察者列表移除 */
    private boolean mSingleUse;

    public abstract void networkChange(boolean isActive, NetType netType);

    public NetworkStatusCallback() {
    }

    public NetworkStatusCallback(boolean singleUse) {
        this.mSingleUse = singleUse;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isSingleUse() {
        return mSingleUse;
    }

    public void setSingleUse(boolean singleUse) {
        this.mSingleUse = singleUse;
    }
}
