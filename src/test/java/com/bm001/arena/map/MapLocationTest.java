/*
 * Checks location features from a React Native page and from an H5 page. The position comes from
 * the amap.latitude and amap.longitude system properties, set before each test and cleared after.
 * The RN test calls the geolocation and GDMapEventEmitter modules directly, with Answer callbacks
 * and Settled promises, and reads their recorded values after idling. The H5 test sends bridge
 * messages into the web view, then drives the location picker and hands its result back, reading
 * the script the page was answered with.
 */
package com.bm001.arena.map;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.view.MyWebViewClient;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.map.gd_map.GDMapEventEmitter;
import com.bm001.arena.rn.pg.bm.module.BMGeolocationModule;
import com.bm001.arena.rn.pg.bm.module.BMModulesTest.Answer;
import com.facebook.react.bridge.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapLocationTest {
    @BeforeClass
    public static void startServer() {
        // Touches server() once before any test so the pages' requests find it.
        server();
    }

    /** A JS promise: keeps how the app settled it. */
    static class Settled implements Promise {
        /**
         * Holds only the last settlement; a later resolve or reject overwrites it.
         */
        String value;

        @Override
        public void resolve(Object value) {
            this.value = String.valueOf(value);
        }

        @Override
        public void reject(String code, String message) {
            // Stored as code, a space, then message, e.g. "404 参数错误！" for the point with latitude
            // 0.
            value = code + " " + message;
        }
    }

    @Before
    public void atTheHospital() {   // the device's position (the AMap stand-in's setting)
        System.setProperty("amap.latitude", "39.9127");
        System.setProperty("amap.longitude", "116.4175");
        // Granted so both tests run with location allowed.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void backToTheDefaultPosition() {
        System.clearProperty("amap.latitude");
        // Cleared so later tests get the default position.
        System.clearProperty("amap.longitude");
    }

    @Test
    public void rnGetsThePositionItsAddressAndPlaces() {
        RNActivity page = openRNPage("Attendance");
        BMGeolocationModule geolocation = module(page, "geolocation");
        GDMapEventEmitter gd = module(page, "GDMapEventEmitter");
        Answer got = new Answer(), stopped = new Answer(), places = new Answer(), meters = new Answer();
        List<Object> started = new ArrayList<>();
        Settled current = new Settled(), address = new Settled(), noPoint = new Settled();

        geolocation.get(js("{}"), got);
        // Separates the one-shot get from the start of continuous updates.
        idle(100);
        geolocation.start(js("{withReGeocode:false}"), args -> started.add(args[1]));
        idle(5000);   // fixes every 2 s; a JS callback may be called once
        geolocation.stop(js("{}"), stopped);
        geolocation.poisearch(js("{keyword:'医院',city:'北京'}"), places);
        gd.currentLocation(current);
        gd.reGeocodeLocation(js("{latitude:39.91454,longitude:116.41115}"), address);
        // Latitude 0 is rejected; this promise gets the 404 reject asserted below.
        gd.reGeocodeLocation(js("{latitude:0,longitude:116.41115}"), noPoint);
        gd.metersBetweenMapPoints(js("{latitude:39.908823,longitude:116.39747}"), js("{latitude:39.91454,longitude:116.41115}"), meters);
        // Half a second for the searches and geocoding to answer before reading.
        idle(500);

        // The value is also the failure message, so a failure shows what came back.
        assertTrue(got.value, got.value.contains("address=北京市东城区东华门街道帅府园1号") && got.value.contains("latitude=39.9127"));
        assertEquals(1, started.size());
        // stop answers its callback with a null error and success.
        assertEquals("[null, success]", stopped.value);
        assertTrue(places.value, places.value.startsWith("[null, [{address=帅府园1号") && places.value.contains("title=北京协和医院"));
        assertTrue(current.value, current.value.contains("address=北京市东城区东华门街道帅府园1号"));
        assertTrue(address.value, address.value.contains("building=王府井百货大楼"));
        assertEquals("404 参数错误！", noPoint.value);
        // The straight-line distance between the two points, in the form the app returns it.
        assertEquals("[1328.7108]", meters.value);
    }

    /** The H5 page calls a bridge handler; returns the script the app answers the page with. */
    private static String h5(TbsBridgeWebView page, String handler, String data) {
        // data is pasted raw, so it must be a JSON literal; the callback id is always cb, so
        // answers are told apart only by being the latest script.
        String message = "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb\"}";
        new MyWebViewClient(page).shouldOverrideUrlLoading(page, TbsBridgeWebView.MESSAGE_URL + Uri.encode(message));
        idle(500);
        // Whatever script ran last; after 500 ms this is the answer to this call if the handler
        // replied within that time.
        return shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void h5PagesGetThePositionAndPlacesAndPickALocation() {
        currentAppForRouter();
        // isRemoteUrl with a server page opens the web view screen through the router.
        ARouter.getInstance().build("/h5/webView").withBoolean("isRemoteUrl", true).withString("intentUri", server().url() + "/m/x").navigation();
        Activity h5Page = open(nextStarted());
        TbsBridgeWebView page = h5Page.findViewById(R.id.webView);

        String position = h5(page, "arena.device.geolocation.get", "{}");
        String places = h5(page, "arena.device.geolocation.poisearch", "{\"keyword\":\"医院\",\"city\":\"北京\"}");
        h5(page, "arena.biz.map.view", "{}");
        // The map view handler opens the location picker; its intent is kept to pair with the
        // result below.
        Intent pick = nextStarted();
        MapSelectLocationActivity picker = open(pick);
        ((EditText) picker.findViewById(com.bm001.arena.basis.R.id.edit_text)).setText("故宫");
        // Lets the search for the typed keyword answer before a result is tapped.
        idle(500);
        tap(picker, "故宫博物院");
        // Hands the picker's result code and data back to the web screen as an activity result, so
        // it answers the page's map call.
        shadowOf(h5Page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertTrue(position, position.contains("39.9127") && position.contains("北京市东城区东华门街道帅府园1号"));
        assertTrue(places, places.contains("北京协和医院"));
        String picked = shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascript();
        assertTrue(picked, picked.contains("故宫博物院") && picked.contains("景山前街4号"));
    }
}
