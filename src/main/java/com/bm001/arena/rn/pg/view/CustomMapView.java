/*
 * A TextureMapView subclass that the map view manager creates and tracks.
 */
package com.bm001.arena.rn.pg.view;

import android.content.Context;

import com.amap.api.maps.TextureMapView;

public class CustomMapView extends TextureMapView {
    public CustomMapView(Context context) {
        super(context);
    }
}
