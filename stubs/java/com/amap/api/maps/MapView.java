// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a map view that draws a grid moving with the
// camera, the circles, markers and my-location dot, the centre coordinates, and +/- zoom controls; dragging pans.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Overlays;

import java.util.Locale;

/**
 * Draws a 64-pixel grid anchored to the projected point (0, 0) so it slides with the camera, then
 * the overlays and the centre and zoom text. The +/- buttons change zoom by one level. A drag
 * moves the camera so the map follows the finger, and the move is reported as finished only on
 * release.
 */
public class MapView extends FrameLayout {
    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY;
    private boolean mDragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
        LinearLayout zoom = new LinearLayout(context);
        zoom.setOrientation(LinearLayout.VERTICAL);
        zoom.addView(zoomButton("+", 1));
        zoom.addView(zoomButton("-", -1));
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        mMap = new AMap(this, new UiSettings(zoom));
    }

    private TextView zoomButton(String text, int delta) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(96);
        button.setMinHeight(96);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(v -> mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.mCamera.zoom + delta)));
        return button;
    }

    /**
     * Empty in this stub, as are onResume, onPause and onSaveInstanceState, whereas the real
     * MapView needs these lifecycle calls to run its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    public AMap getMap() {
        return mMap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.laidOut();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mMap.mTouchListener != null) {
            mMap.mTouchListener.onTouch(e);
        }
        CameraPosition cam = mMap.mCamera;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            LatLng centre = mMap.getProjection().fromScreenLocation(new Point(
                    Math.round(getWidth() / 2f + mLastX - e.getX()), Math.round(getHeight() / 2f + mLastY - e.getY())));
            mMap.setCamera(new CameraPosition(centre, cam.zoom, cam.tilt, cam.bearing), false);
            mDragged = true;
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mDragged) {
            mDragged = false;
            mMap.setCamera(cam, true);
        }
        mLastX = e.getX();
        mLastY = e.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection p = mMap.getProjection();
        Point origin = p.toScreenLocation(new LatLng(0, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0xFFDDD6CA);
        for (int x = Math.floorMod(origin.x, 64); x < getWidth(); x += 64) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (int y = Math.floorMod(origin.y, 64); y < getHeight(); y += 64) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
        Overlays.draw(canvas, getContext(), p, mMap.mPolylines, mMap.mCircles, mMap.mMarkers, mMap.mStyle, mMap.mMyLocation, mPaint);
        CameraPosition cam = mMap.mCamera;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(24);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.1f", cam.target.latitude, cam.target.longitude, cam.zoom),
                12, 30, mPaint);
    }
}
