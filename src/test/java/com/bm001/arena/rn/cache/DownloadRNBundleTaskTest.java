package com.bm001.arena.rn.cache;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DownloadRNBundleTaskTest {
    private static final String BUNDLE = "/rn/ehome_2.1.0_1-100_android.bundle";

    @BeforeClass
    public static void startServer() {
        server();
    }

    @After
    public void restoreRoute() {
        route().put("remote_file", server().url() + BUNDLE);
    }

    private static JSONObject route() {
        return server().data().getJSONArray("rnRoutes").getJSONObject(0);
    }

    private static String record() {
        return CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
    }

    private static String source() {
        RnApplication.getInstance().clearReactNativeHost();
        return RnApplication.getInstance().getReactNativeHost().getReactInstanceManager().getSourceUrl();
    }

    @Test
    public void atStartTheNewestBundleIsStoredAndRNRunsFromIt() throws Exception {
        waitUntil(() -> !record().isEmpty());

        assertEquals(server().url() + BUNDLE + "######2.1.0", record());
        assertEquals("// React Native bundle ehome_2.1.0_1-100_android.bundle\n",
                new String(Files.readAllBytes(new File(RnApplication.getBundlePath()).toPath()), "UTF-8"));
        assertEquals("android", server().lastRequest("/api/map").params.getString("platform"));
        assertEquals(RnApplication.getBundlePath(), source());
    }

    @Test
    public void resettingFetchesAgainAndABundleBelow2IsNotUsed() throws InterruptedException {
        waitUntil(() -> !record().isEmpty());
        Thread.sleep(500);   // the app drops a repeat of the same request within 400 ms
        route().put("remote_file", server().url() + "/rn/ehome_1.9.0_1-100_android.bundle");
        AtomicBoolean done = new AtomicBoolean();

        RnApplication.getInstance().resetBundleFile(() -> done.set(true));

        waitUntil(done::get);
        assertEquals("", record());
        assertFalse(new File(RnApplication.getBundlePath()).exists());
        assertEquals("assets://index.android.bundle", source());
    }
}
