/*
 * Registers a console with the shared DebugNetworkManager and checks that it receives each API
 * call with its path, status code and response body, and that nothing is delivered while the
 * console reports itself paused.
 */
package com.bm001.arena.debug;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import com.bm001.ehome.fragment.mine.SignedInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DebugNetworkManagerTest extends SignedInTestBase {
    /**
     * Copy-on-write so the test can stream over and clear the list while show adds to it.
     */
    private final List<DebugNetworkData> mShown = new CopyOnWriteArrayList<>();
    private boolean mPaused;

    /** The network log: each call of the app's API client reaches the registered consoles, unless one is paused. */
    @Test
    public void everyApiCallReachesTheConsolesWithItsPathAndAnswer() {
        DebugNetworkManager.IDebugNetworkShowConsole console = new DebugNetworkManager.IDebugNetworkShowConsole() {
            public void show(DebugNetworkData data) {
                mShown.add(data);
            }

            public boolean isPause() {
                return mPaused;
            }
        };
        DebugNetworkManager.getInstance().registerReceiveConsole(console);
        try {
            openMine("zhangli");
            waitUntil(() -> mShown.stream().anyMatch(d -> d.url.equals("/b/employee/query")));
            DebugNetworkData employee = mShown.stream().filter(d -> d.url.equals("/b/employee/query")).findFirst().get();
            assertEquals(200, employee.code);
            assertTrue(employee.responseData.contains("\"powerGroupName\":\"店长\""));

            // From here the console reports paused; after the service query reaches the server and
            // 0.5 s pass, nothing may have been delivered.
            mPaused = true;
            mShown.clear();
            tap(openMine("zhangli"), "专属客服");
            waitUntil(() -> server().lastRequest("/b/crmsystemservice/query") != null);
            idle(500);
            assertTrue(mShown.isEmpty());
        } finally {
            // Unregistered in finally because the manager is a singleton shared with later tests.
            DebugNetworkManager.getInstance().unRegisterReceiveConsole(console);
        }
    }
}
