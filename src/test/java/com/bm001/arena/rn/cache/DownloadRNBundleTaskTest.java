package com.bm001.arena.rn.cache;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DownloadRNBundleTaskTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    private static String record() {
        // Reads the saved download record from the shared-preference cache, with an empty string
        // when nothing is stored.
        return CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
    }

    private static String source() {
        // Dropping the host first makes the next getReactNativeHost build a new one, so the source
        // URL reflects the current record and not one read earlier.
        RnApplication.getInstance().clearReactNativeHost();
        return RnApplication.getInstance().getReactNativeHost().getReactInstanceManager().getSourceUrl();
    }

    @Test
    public void atStartTheNewestBundleIsStoredAndRunAndAResetToOneBelow2FallsBackToThePackagedOne() throws Exception {
        String bundle = server().url() + "/rn/ehome_2.1.0_1-100_android.bundle";
        // The record stays empty until the start-up download finishes, so this wait is what orders
        // the assertions after it.
        waitUntil(() -> !record().isEmpty());

        // The record joins the bundle URL and its version with a run of # signs, here the URL plus
        // "2.1.0".
        assertEquals(bundle + "######2.1.0", record());
        assertEquals("// React Native bundle ehome_2.1.0_1-100_android.bundle\n",
                new String(Files.readAllBytes(new File(RnApplication.getBundlePath()).toPath()), "UTF-8"));
        assertEquals("android", server().lastRequest("/api/map").params.getString("platform"));
        assertEquals(RnApplication.getBundlePath(), source());

        Thread.sleep(500);   // the app drops a repeat of the same request within 400 ms
        // The route now names 1.9.0 instead of 2.1.0, which is the below-2 case the test name
        // expects to fall back to the packaged bundle.
        server().data().getJSONArray("rnRoutes").getJSONObject(0).put("remote_file", bundle.replace("2.1.0", "1.9.0"));
        AtomicBoolean done = new AtomicBoolean();
        // Counting the map requests first lets the wait tell when the reset's own check has
        // reached the server.
        int checks = server().requests("/api/map").size();
        try {
            RnApplication.getInstance().resetBundleFile(() -> done.set(true));
            waitUntil(() -> done.get() && server().requests("/api/map").size() > checks);
        } finally {
            // Restoring the route in finally keeps 2.1.0 for later tests on the shared server even
            // if the wait times out.
            server().data().getJSONArray("rnRoutes").getJSONObject(0).put("remote_file", bundle);
        }
        assertEquals("", record());
        assertFalse(new File(RnApplication.getBundlePath()).exists());
        assertEquals("assets://index.android.bundle", source());
    }
}
