// Stand-in for AMap 3D map SDK (com.amap.api.maps), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: the texture-backed map view, same as MapView here.
package com.amap.api.maps;

import android.content.Context;

public class TextureMapView extends MapView {
    /**
     * Only the Context constructor exists here, so unlike AMap's TextureMapView this class cannot
     * be inflated from layout XML.
     */
    public TextureMapView(Context context) {
        super(context);
    }
}
