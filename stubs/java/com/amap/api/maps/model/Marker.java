// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a marker on the map; it can be pinned to a view
// pixel (then its position follows the camera) and animated toward a TranslateAnimation target.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class Marker {
    private final AMap mMap;
    private final View mView;
    final MarkerOptions mOptions;
    float mZIndex;
    boolean mInfoShown;
    private Point mPixel;
    private Animation mAnimation;
    private float mProgress;

    // Made by AMap.addMarker for the map drawn by view.
    public Marker(AMap map, View view, MarkerOptions options) {
        mMap = map;
        mView = view;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mPixel != null ? mMap.getProjection().fromScreenLocation(mPixel) : mOptions.mPosition;
    }

    public void remove() {
        mMap.removeMarker(this);
    }

    public void setPositionByPixels(int x, int y) {
        mPixel = new Point(x, y);
        mView.invalidate();
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        mView.invalidate();
    }

    public void showInfoWindow() {
        mInfoShown = true;
        mView.invalidate();
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void startAnimation() {
        if (mAnimation != null) {
            ValueAnimator animator = mAnimation.newAnimator();
            animator.addUpdateListener(a -> {
                mProgress = (float) a.getAnimatedValue();
                mView.invalidate();
            });
            animator.start();
        }
    }

    PointF screen(Projection p) {
        if (mPixel == null && mOptions.mPosition == null) {
            return null;
        }
        Point from = mPixel != null ? mPixel : p.toScreenLocation(mOptions.mPosition);
        PointF at = new PointF(from);
        if (mProgress != 0 && mAnimation instanceof TranslateAnimation) {
            Point to = p.toScreenLocation(((TranslateAnimation) mAnimation).getTarget());
            at.offset((to.x - from.x) * mProgress, (to.y - from.y) * mProgress);
        }
        return at;
    }
}
