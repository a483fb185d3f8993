// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a marker animation's timing.
package com.amap.api.maps.model.animation;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public abstract class Animation {
    private Interpolator mInterpolator;
    private long mDuration = 250;

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    // Used by Marker.startAnimation: runs 0..1 through the interpolator over the duration.
    public ValueAnimator newAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mDuration);
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        return animator;
    }
}
