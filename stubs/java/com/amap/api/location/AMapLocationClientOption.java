// Stand-in for AMap location SDK (com.amap.api.location), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: location request options (single or
// repeated fixes, interval, whether to resolve the address).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    boolean mOnce;
    long mInterval = 2000;
    boolean mNeedAddress = true;

    /**
     * The mode, once-latest flag and HTTP timeout are ignored here.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnce = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }
}
