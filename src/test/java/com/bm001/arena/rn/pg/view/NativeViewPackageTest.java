/*
 * Drives two React Native native view managers directly from Robolectric, without any JS. A test
 * takes a manager by its registered name from the page's ReactInstanceManager and builds its view
 * with a ThemedReactContext over the current React context. It attaches the view to the page's
 * root layout and sends it commands through receiveCommand, with argument arrays built from JSON
 * text. Results are read back as the last event of a given name and as view state. idle gives
 * asynchronous work time to finish between commands.
 */
package com.bm001.arena.rn.pg.view;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.util.ReactCommon;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeViewPackageTest {
    /**
     * Opened fresh before each test; every helper reads the React context and the managers from
     * it, so it must be set before any of them runs.
     */
    private RNActivity mPage;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAnRNPage() {
        // The per-test page whose React context the managers and views are bound to.
        mPage = openRNPage("StoreMap");
    }

    private ReactApplicationContext context() {
        // getCurrentReactContext returns a ReactContext, cast here to the application context type
        // that the view-manager lookup takes.
        return (ReactApplicationContext) mPage.getReactInstanceManager().getCurrentReactContext();
    }

    /** The view manager registered under the name JS uses. */
    @SuppressWarnings("unchecked")
    private <M> M manager(String name) {
        // A linear search by getName where the first match wins; the unchecked cast to M is only
        // checked when the caller assigns the result, so a wrong type fails at the call site with
        // a ClassCastException.
        for (ViewManager manager : mPage.getReactInstanceManager().getOrCreateViewManagers(context())) {
            if (manager.getName().equals(name)) {
                return (M) manager;
            }
        }
        // An unknown name gives null, so the test fails on first use of the manager rather than
        // here.
        return null;
    }

    /** Puts a view made with the context RN's UI manager uses on the page. */
    private <V extends View> V shown(java.util.function.Function<ThemedReactContext, V> make) {
        // The view gets the React context together with the activity, then is added to fl_root at
        // a fixed 320 by 300 px, so it has a size to lay out and draw in.
        V view = make.apply(new ThemedReactContext(context(), mPage));
        ((ViewGroup) mPage.findViewById(R.id.fl_root)).addView(view, 320, 300);
        return view;
    }

    private static ReadableArray args(String json) {
        // fastjson accepts the unquoted keys and single-quoted strings the tests write; for
        // example "[0,[...]]" becomes a two-element array whose first element is the number 0.
        return ReactCommon.convertJSONArrayToWritableAarray(JSON.parseArray(json));
    }

    @Test
    public void theMapViewReportsWhereTheUserIsAndShowsAnAddress() {
        // Both location permissions are granted before the location command is sent.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CustomMapViewManager manager = manager("CustomMapView");
        CustomMapView map = shown(manager::createViewInstance);

        // Command ids are looked up by name in getCommandsMap; the single argument is a map asking
        // for a geocoded address at zoom 16.
        manager.receiveCommand(map, manager.getCommandsMap().get("location"), args("[{needGeocoderLocation:true,zoom:16}]"));
        idle(500);
        // Captured before show runs, so the address check below reads the location result and not
        // a later event.
        Map<String, Object> located = lastEvent("location");
        manager.receiveCommand(map, manager.getCommandsMap().get("show"), args("[{address:'王府井大街255号',city:'北京市',title:'王府井百货大楼'}]"));
        idle(500);

        assertEquals("北京市东城区东华门街道东长安街", located.get("formatAddress"));
        // After show, the camera centres on the geocoded address; latitude is compared within 1e-6
        // degrees.
        assertEquals(39.91454, map.getMap().getCameraPosition().target.latitude, 1e-6);

        // after clear the view stays, and a place given by coordinates is shown on it
        manager.receiveCommand(map, manager.getCommandsMap().get("clear"), null);
        // No idle comes before the check below, so showing a place given only by coordinates moves
        // the camera during receiveCommand.
        manager.receiveCommand(map, manager.getCommandsMap().get("show"), args("[{latitude:31.2304,longitude:121.4737}]"));
        assertEquals(31.2304, map.getMap().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void theFilterBarReportsTheTappedChoiceOrGroup() {
        CustomPopTabViewManager manager = manager("CustomPopTabView");
        CustomPopTabView bar = shown(manager::createViewInstance);

        // init gets two arguments: the number 0 and a list of two groups, the first with two items
        // whose values are numbers, the second with no items.
        manager.receiveCommand(bar, manager.getCommandsMap().get("init"), args("[0,[{groupName:'排序',type:'sort',selectType:1,"
                + "dataItems:[{text:'最新',value:1},{text:'最早',value:2}]},{groupName:'全部',type:'filter',selectType:1}]]"));
        idle(500);
        tap(mPage, "排序");
        tap(mPage, "最早");
        // Serialised at once, because the next tap emits a new event and lastEvent would then
        // return that one.
        String choice = JSON.toJSONString(lastEvent("onPopTabSet"));
        tap(mPage, "全部");

        // Numbers crossing the bridge come back as doubles (0.0), while the value is reported as
        // the string "2".
        assertEquals("{\"groupIndex\":0.0,\"text\":\"最早\",\"value\":\"2\"}", choice);
        // Tapping a group that has no items reports only its index.
        assertEquals("{groupIndex=1.0}", lastEvent("onPopTabSet").toString());
    }
}
