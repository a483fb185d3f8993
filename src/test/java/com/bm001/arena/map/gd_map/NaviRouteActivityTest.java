package com.bm001.arena.map.gd_map;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bm001.arena.map.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NaviRouteActivityTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The colours of the route lines the map shows, and whether each ends at the place asked for. */
    private static String routeLines(MapView map) {
        // The place's screen point is computed before drawing, and line ends are compared to it
        // exactly as floats.
        Point place = map.getMap().getProjection().toScreenLocation(new LatLng(39.91454, 116.41115));
        List<String> lines = new ArrayList<>();
        // This Canvas subclass records drawLine calls instead of pixels. The bitmap only needs the
        // view's size.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (paint.getStrokeWidth() == 16) {   // route lines; the grid is thinner
                    // The colour is written as ARGB hex, for example "ff00b050" for an opaque
                    // line.
                    lines.add(Integer.toHexString(paint.getColor()) + (stopX == place.x && stopY == place.y ? " to the place" : ""));
                }
            }
        });
        return lines.toString();
    }

    @Test
    public void eachTravelModeDrawsItsRouteToThePlaceJsAsked() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GDMapEventEmitter map = module(openRNPage("StoreDetail"), "GDMapEventEmitter");
        // nextStarted() picks up the NaviRouteActivity that this call starts.
        map.show(js("{type:2,coordinate:{latitude:39.91454,longitude:116.41115}}"), null);
        NaviRouteActivity route = open(nextStarted());
        idle(500);   // the first location fix
        MapView mapView = route.findViewById(R.id.map);
        List<String> drawn = new ArrayList<>();
        // The expected list follows this order: drive, transit, walk, bike.
        for (int mode : new int[]{R.id.drive, R.id.transit, R.id.walk, R.id.bike}) {
            route.findViewById(mode).performClick();
            idle(500);
            drawn.add(routeLines(mapView));
        }

        // Each mode draws exactly one 16-pixel line in its own colour, ending at the requested
        // point.
        assertEquals("[[ff00b050 to the place], [ff1e90ff to the place], [ff6db74d to the place], [ffff8c00 to the place]]", drawn.toString());
    }
}
