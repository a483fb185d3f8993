// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the map behind a MapView. Keeps the camera,
// markers and circles, runs the my-location layer from the amap.* position setting, and fires the listeners
// on the main thread.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera, overlay lists and my-location state that MapView reads when it draws, and
 * posts every listener callback to the main looper instead of calling it inline. All camera moves
 * go through setCamera, which redraws and adds onCameraChangeFinish only for finished moves. The
 * my-location task takes its fix from LocalPlaces, and destroy drops every pending post.
 */
public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView mView;
    private final UiSettings mUiSettings;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    final List<Marker> mMarkers = new ArrayList<>();
    final List<CircleOptions> mCircles = new ArrayList<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    MyLocationStyle mStyle = new MyLocationStyle();
    Location mMyLocation;
    OnMapTouchListener mTouchListener;
    private OnMyLocationChangeListener mMyLocationListener;
    private OnCameraChangeListener mCameraListener;
    private OnMapLoadedListener mLoadedListener;
    private boolean mLoaded;
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            int type = mStyle.getMyLocationType();
            if (type >= 2) { // follow types keep locating
                mHandler.postDelayed(this, mStyle.getInterval());
            }
            mMyLocation = LocalPlaces.fix(true);
            if (type != 0) { // all but "show" centre the map on the fix
                LatLng at = new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
                setCamera(new CameraPosition(at, mCamera.zoom, mCamera.tilt, mCamera.bearing), true);
            }
            mView.invalidate();
            if (mMyLocationListener != null) {
                mMyLocationListener.onMyLocationChange(mMyLocation);
            }
        }
    };

    AMap(MapView view, UiSettings uiSettings) {
        mView = view;
        mUiSettings = uiSettings;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(mCamera, mView.getWidth(), mView.getHeight()), true);
    }

    /**
     * Jumps at once through moveCamera with no animation, unlike the real SDK, where animateCamera
     * moves the camera gradually.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, mView, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void addCircle(CircleOptions options) {
        mCircles.add(options);
        mView.invalidate();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(mPolylines, mView, options);
        mPolylines.add(line);
        mView.invalidate();
        return line;
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        mView.invalidate();
    }

    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mHandler.removeCallbacks(mLocate);
        mMyLocation = null;
        if (enabled) {
            mHandler.post(mLocate);
        }
        mView.invalidate();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListener = listener;
    }

    void setCamera(CameraPosition position, boolean finished) {
        mCamera = position;
        mView.invalidate();
        mHandler.post(() -> {
            if (mCameraListener != null) {
                mCameraListener.onCameraChange(position);
                if (finished) {
                    mCameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    void laidOut() {
        if (!mLoaded) {
            mLoaded = true;
            mHandler.post(() -> {
                if (mLoadedListener != null) {
                    mLoadedListener.onMapLoaded();
                }
            });
        }
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
