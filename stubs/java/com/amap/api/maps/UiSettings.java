// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: map UI switches (the zoom controls).
package com.amap.api.maps;

import android.view.View;

public class UiSettings {
    private final View mZoomControls;

    UiSettings(View zoomControls) {
        mZoomControls = zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
