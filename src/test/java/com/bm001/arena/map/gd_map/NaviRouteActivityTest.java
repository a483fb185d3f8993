/*
 * Checks the route screen, opened either through the RN map module or straight from an intent with
 * latitude and longitude extras. For each travel mode it draws a route in its own colour. Tapping
 * a mode before any location fix shows a toast asking the user to check location settings. When a
 * package with the AMap app's name is installed, tapping navigation hands the destination to it
 * through a URI. routeLines renders the map into an off-screen bitmap through a Canvas that
 * records drawLine calls instead of painting, so the drawn routes can be compared as text.
 */
package com.bm001.arena.map.gd_map;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        // Screen point of the destination under the map's current projection; a line counts as
        // reaching the place only when its end equals this point exactly.
        Point place = map.getMap().getProjection().toScreenLocation(new LatLng(39.91454, 116.41115));
        List<String> lines = new ArrayList<>();
        // The bitmap just gives the Canvas the view's size; nothing is read back from it, since
        // drawLine is overridden to record.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (paint.getStrokeWidth() == 16) {   // route lines; the grid is thinner
                    // Colour as hex ARGB, e.g. ff00b050, with " to the place" appended when the
                    // line ends on the destination point.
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
        // Type 2 with a coordinate makes the module start the route screen that nextStarted picks
        // up below.
        map.show(js("{type:2,coordinate:{latitude:39.91454,longitude:116.41115}}"), null);
        NaviRouteActivity route = open(nextStarted());
        idle(500);   // the first location fix
        MapView mapView = route.findViewById(R.id.map);
        List<String> drawn = new ArrayList<>();
        // Taps each mode in turn on the same map view; each entry in drawn holds the thick lines
        // present after that mode is chosen, so the expected list has one route per mode, each
        // ending at the place.
        for (int mode : new int[]{R.id.drive, R.id.transit, R.id.walk, R.id.bike}) {
            route.findViewById(mode).performClick();
            idle(500);
            drawn.add(routeLines(mapView));
        }

        assertEquals("[[ff00b050 to the place], [ff1e90ff to the place], [ff6db74d to the place], [ffff8c00 to the place]]", drawn.toString());
    }

    /**
     * Builds the intent that opens the route screen directly, without RN; the two tests below use
     * it.
     */
    private static Intent routeToThePlace() {
        return new Intent(RuntimeEnvironment.getApplication(), NaviRouteActivity.class)
                .putExtra("latitude", 39.91454).putExtra("longitude", 116.41115);
    }

    @Test
    public void aTravelModeTappedBeforeTheFirstLocationFixAsksToCheckTheLocationSettings() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // shown without running the main looper: the first fix is still on its way
        NaviRouteActivity route = Robolectric.buildActivity(NaviRouteActivity.class, routeToThePlace()).create().start().resume().get();
        route.findViewById(R.id.drive).performClick();

        assertEquals("定位失败，请检查定位设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationHandsThePlaceToTheInstalledAMapApp() {
        // Registers a package under that name so the screen finds the map app installed.
        PackageInfo amapApp = new PackageInfo();
        amapApp.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amapApp);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NaviRouteActivity route = open(routeToThePlace());
        idle(500);   // the first location fix
        tap(route, "导航");

        // The screen starts an androidamap URI whose dlat and dlon query parameters carry the
        // destination.
        Intent amap = nextStarted();
        assertEquals("androidamap", amap.getData().getScheme());
        assertEquals("39.91454/116.41115", amap.getData().getQueryParameter("dlat") + "/" + amap.getData().getQueryParameter("dlon"));
    }
}
