// Stand-in for AMap 3D map SDK (com.amap.api.maps), not served: map UI switches (the zoom controls).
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
