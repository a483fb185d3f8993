/*
 * Checks the customer-service card dialog, opened from the Mine tab's service button or through
 * the /basisapp/controller route, and what its buttons do. card() takes the latest dialog's decor
 * view and waits for the name to load, since the phone and WeChat code come with it. runController
 * replays the activity lifecycle order around the controller screen so the route acts on the page
 * below it.
 */
package com.bm001.arena.app.page;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.mine.SignedInTestBase;
import com.bm001.ehome.page.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerDialogTest extends SignedInTestBase {
    /** The service card once its name (and so its phone and WeChat code) arrived. */
    static View card() {
        // Always the most recent dialog, so it must be called after the tap that opens the card.
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> "小安客服".equals(text(card, R.id.tv_name)));
        return card;
    }

    @Test
    public void theMineTabsServiceButtonShowsTheCardWhoseCallButtonDialsAndCloses() {
        tap(openMine("zhangli"), "专属客服");
        tap(card(), "拨打电话");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the card's number, and the same tap has already closed the
        // dialog.
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingTheWechatCodeSavesItsImage() {
        // The save is expected to succeed, so storage write permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(openMine("zhangli"), "专属客服");
        card().findViewById(R.id.iv_server_wechat).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved image had to be downloaded: the server logged at least one request for it.
        assertFalse(server().requests("/img/cs-wechat-qrcode.png").isEmpty());
    }

    /** /basisapp/controller over the main page, as Android runs it: the main page resumes before the controller ends. */
    static MainActivity runController(String key) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn("zhangli")).setup();
        while (nextStarted() != null) ;
        ARouter.getInstance().build("/basisapp/controller").withString("key", key).navigation();
        // Pause main, create the controller, resume main, destroy the controller: the main page is
        // resumed again while the controller still exists.
        main.pause();
        ActivityController<ControllerActivity> controller = Robolectric.buildActivity(ControllerActivity.class, nextStarted()).create();
        main.resume();
        controller.destroy();
        return main.get();
    }

    @Test
    public void theControllerRouteShowsTheCardOnThePageBelowOrSignsOut() {
        MainActivity main = runController("NTServerDialog");
        card();
        // The dialog's context wraps the main page, so the card opened over the page below the
        // controller, not over the controller itself.
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        runController("logout");
        // The logout key leaves the stored token as the empty string and starts the login page.
        assertEquals("", UserInfoManager.AuthInfo.getToken());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
