/*
 * Drives the location picker end to end under Robolectric. An RN address page asks its map module
 * for a picker. The picker is opened from the intent the module started, and the result it sets is
 * handed back to the RN page so the module's callback can be read from mPicked. One test picks a
 * keyword search hit and expects it as the callback's second argument. The other clears the cached
 * regions, picks a city twice through the city list, searches there, then backs out and expects a
 * cancel error as the first argument.
 */
package com.bm001.arena.map;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.pg.bm.module.BMMapModule;
import com.bm001.arena.rn.pg.bm.module.BMModulesTest.Answer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSelectLocationActivityTest {
    private RNActivity mPage;
    /**
     * Collects the arguments the module passes to its callback; both assertions compare its value
     * as the printed argument list, error first and picked place second.
     */
    private final Answer mPicked = new Answer();
    private Intent mPicker;
    private MapSelectLocationActivity mScreen;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openThePickerFromRN() {
        mPage = openRNPage("AddressEdit");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((BMMapModule) module(mPage, "map")).view(js("{city:'北京市'}"), mPicked);
        // Kept as a field because returnToRN needs this same intent to match the picker's result
        // to the RN page's request.
        mPicker = nextStarted();
        mScreen = open(mPicker);
        idle(500);
    }

    private void search(String keyword) {
        ((EditText) mScreen.findViewById(R.id.edit_text)).setText(keyword);
        idle(500);
    }

    private void returnToRN() {
        // Delivers the picker's result code and data to the RN page as if the picker had returned,
        // which is what fires the module's callback; call it only after the picker has set its
        // result.
        shadowOf(mPage).receiveResult(mPicker, shadowOf(mScreen).getResultCode(), shadowOf(mScreen).getResultIntent());
    }

    @Test
    public void aPlaceFoundByKeywordIsReturnedToRN() {
        search("王府井");
        tap(mScreen, "王府井百货大楼");
        returnToRN();

        assertEquals("[null, {address=王府井大街255号, province=北京市, city=北京市, latitude=39.91454, district=东城区, "
                + "accuracy=0.0, errorCode=0.0, title=王府井百货大楼, longitude=116.41115}]", mPicked.value);
    }

    @Test
    public void aCityPickedFromTheServersRegionsMovesTheSearchThereAndBackCancels() throws InterruptedException {
        // The removal runs on its own thread and is joined, so the cache is empty before the
        // request count below is read.
        Thread freshInstall = new Thread(() -> CacheApplication.getInstance().removewDBCache("addressData"));
        freshInstall.start();   // no regions cached yet (the cache database outlives a test)
        freshInstall.join();
        // Count before the city list opens; the end of the test expects exactly one more request
        // after two openings.
        int fetched = server().requests("/js/queryContry").size();
        mScreen.findViewById(R.id.text_city).performClick();
        Intent citiesIntent = nextStarted();
        for (int open = 0; open < 2; open++) {   // the region list is fetched once, then read from the cache
            // Each pass opens a fresh city screen from the same intent and picks 南京市 again; the
            // second pass must find the regions without a new request.
            MapSelectCityActivity cities = open(citiesIntent);
            waitUntil(() -> ((RecyclerView) cities.findViewById(R.id.rv_cities)).getAdapter() != null);
            ((EditText) cities.findViewById(R.id.text_searchKey)).setText("南京");
            waitUntil(() -> cities.findViewById(R.id.icon_close).isShown());   // the list filters 200 ms after typing
            tap(cities, "南京市");
        }
        search("夫子庙");
        // Read before leaving, from the picker's address field after searching in the newly chosen
        // city.
        String found = ((TextView) mScreen.findViewById(R.id.address)).getText().toString();
        // Going back without choosing a place is what produces the cancel result checked at the
        // end.
        mScreen.findViewById(R.id.go_back).performClick();
        returnToRN();

        assertEquals(fetched + 1, server().requests("/js/queryContry").size());
        assertEquals("南京市", ((TextView) mScreen.findViewById(R.id.text_city)).getText().toString());
        assertEquals("贡院街152号", found);
        assertEquals("[{message=取消操作}, null]", mPicked.value);
    }
}
