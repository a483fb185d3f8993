// Stand-in for AMap location SDK (com.amap.api.location), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: startLocation() delivers the position set by
// the amap.* system properties on the main thread, once or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

public class AMapLocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mOption.mOnce) {
                mHandler.postDelayed(this, mOption.mInterval);
            }
            if (mListener != null) {
                mListener.onLocationChanged(LocalPlaces.fix(mOption.mNeedAddress));
            }
        }
    };

    /**
     * The context is ignored here, whereas the real client uses it.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mDeliver);
    }
}
