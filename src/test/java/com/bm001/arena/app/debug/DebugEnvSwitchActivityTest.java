/*
 * Drives the debug environment screen, opened through the router. Choosing the test environment
 * and confirming the save signs the user out, points the fw URL at TEST_HOST and writes the
 * environment id to a file in the cache directory. restart then replays an app start to check that
 * file is read back. The server.url property and the shared ConfigConstant state outlive each
 * test, so @After puts both back.
 */
package com.bm001.arena.app.debug;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseConstant;
import com.bm001.arena.basis.app.R;
import com.bm001.ehome.fragment.mine.SignedInTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DebugEnvSwitchActivityTest extends SignedInTestBase {
    private static final String TEST_HOST = "https://cloudapitest.service.example";

    /**
     * Restores server.url and the release environment so later tests in the same process reach the
     * test server rather than the host chosen here.
     */
    @After
    public void backToTheDefaultEnvironment() {
        System.setProperty("server.url", server().url());
        ConfigConstant.getInstance().switchEnv(BasisConfigConstant.ENV_ID_RELEASE);
    }

    static DebugEnvSwitchActivity openScreen() {
        while (nextStarted() != null) ;
        ARouter.getInstance().build("/basisapp/debugEnvSwitch").navigation();
        return open(nextStarted());
    }

    /** The next start of the app in the same data directory; a fresh process starts on the default environment. */
    static void restart(String serverUrl, String host) {
        System.setProperty("server.url", serverUrl);
        ConfigConstant.getInstance().switchEnv(BasisConfigConstant.ENV_ID_RELEASE);
        // Reruns the application start in the same process and data directory, after server.url
        // and the release environment were reset as a fresh process would have them.
        RuntimeEnvironment.getApplication().onCreate();
        // Example: restart("", TEST_HOST) waits for id "16" and both URLs on TEST_HOST, taken from
        // the saved file; restart(server url, server url) still expects id "16" but both hosts
        // taken from server.url.
        waitUntil(() -> "16".equals(BasisConfigConstant.ENV_ID_VALUE) && host.equals(BasisConfigConstant.SERVER_URL)
                && (host + "/fw").equals(ArenaBaseConstant.SERVER_FW_URL));
    }

    @Test
    public void theChosenEnvironmentTakesEffectSignsOutAndIsReadAgainAtTheNextStartUnlessServerUrlIsSet() throws Exception {
        signIn("zhangli");
        DebugEnvSwitchActivity screen = openScreen();
        screen.findViewById(R.id.rb_env_test).performClick();
        screen.findViewById(R.id.tv_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> UserInfoManager.getInstance().getUserInfo() == null);
        assertEquals(TEST_HOST + "/fw", BasisConfigConstant.SERVER_FW_URL);
        // The choice persists as the bare id text, which restart relies on.
        File saved = new File(screen.getCacheDir(), BasisConfigConstant.ENV_ID_SAVE_FILE);
        assertEquals("16", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        restart("", TEST_HOST);
        restart(server().url(), server().url());
    }

    @Test
    public void theH5TestAddressOpensInTheWebPageAndIsOfferedNextTime() {
        String page = server().url() + "/m/1";
        DebugEnvSwitchActivity screen = openScreen();
        ((EditText) screen.findViewById(R.id.et_ip)).setText(page);
        // The H5 test button starts a screen whose intentUri is exactly the typed text.
        screen.findViewById(R.id.tv_h5_test_page_btn).performClick();
        assertEquals(page, nextStarted().getStringExtra("intentUri"));
        assertEquals(page, ((EditText) openScreen().findViewById(R.id.et_ip)).getText().toString());
    }
}
