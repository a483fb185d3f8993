/*
 * Robolectric tests of the live screen opened through ARouter's /agora/live route as broadcaster
 * (role 1). The first test grants the needed permissions and records every EventHandler callback
 * through a dynamic proxy. It then checks the room name, the timer, the local preview, the channel
 * join and the RTMP push state, then the bottom buttons, and finally that the push stops after
 * back. The second test starts without permissions and answers the screen's permission request by
 * hand while the page is paused, as the system screen would.
 */
package io.agora.openlive.activities;

import static com.bm001.arena.android.action.ActionTests.find;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.R;
import io.agora.openlive.rtc.EventHandler;
import io.agora.openlive.ui.VideoGridContainer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * The push URL passed to the route and expected back in the RTMP state events.
     */
    private static final String PUSH = "rtmp://push.example/live/room1";

    @Test
    public void theBroadcasterSeesThePreviewJoinsAndPushesToTheCdnTheButtonsWorkAndLeavingStopsIt() {
        currentAppForRouter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        List<String> events = new ArrayList<>();   // what the engine reports, as the screen hears it
        // Each callback becomes "name[args]", e.g. "onRtmpStreamingStateChanged[" + PUSH + ", 2,
        // 0]", and the asserts below match these strings.
        AgoraApplication.getInstance().registerEventHandler((EventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventHandler.class}, (proxy, method, args) -> events.add(method.getName() + Arrays.toString(args))));

        // The route extras supply the title, channel, token and push URL that the checks below
        // read back.
        LiveActivity screen = openRoute(ARouter.getInstance().build("/agora/live").withInt("role", 1).withString("publishUrl", PUSH)
                .withString("token", "rtc-token").withString("channelName", "room1").withString("liveStreamingName", "周末保洁直播")
                .withString("roomId", "R1").withString("userId", "B1001").withString("userPhoto", ""), -1);
        // One second of clock lets the timer reach 00:00:01 and the engine events arrive.
        idle(1000);
        assertEquals("周末保洁直播", ((TextView) screen.findViewById(R.id.live_room_name)).getText().toString());
        assertEquals("00:00:01", ((TextView) screen.findViewById(R.id.live_start_time)).getText().toString());
        VideoGridContainer grid = screen.findViewById(R.id.live_video_grid_layout);
        assertTrue("local preview", find(grid, SurfaceView.class) != null);
        // A substring check: only the channel and the uid are fixed, and the rest of the arguments
        // are left open.
        assertTrue(events.toString(), events.toString().contains("onJoinChannelSuccess[room1, 661001, "));
        // This one must match a whole list entry exactly, unlike the join check.
        assertTrue(events.toString(), events.contains("onRtmpStreamingStateChanged[" + PUSH + ", 2, 0]"));

        // The bottom bar must be shown before its buttons can be tapped.
        screen.findViewById(R.id.iv_switch_bottom).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_container).getVisibility());
        screen.findViewById(R.id.live_btn_mute_audio).performClick();
        assertFalse(screen.findViewById(R.id.live_btn_mute_audio).isActivated());
        screen.findViewById(R.id.live_btn_mute_video).performClick();
        // Muting video removes the SurfaceView from the grid, and a second tap puts it back.
        assertNull("preview off", find(grid, SurfaceView.class));
        screen.findViewById(R.id.live_btn_mute_video).performClick();
        assertTrue("preview on", find(grid, SurfaceView.class) != null);
        screen.findViewById(R.id.live_btn_beautification).performClick();
        assertFalse(screen.findViewById(R.id.live_btn_beautification).isActivated());

        // Back finishes the screen; after 100 ms the same push URL must report state 0.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        idle(100);
        assertTrue(events.toString(), events.contains("onRtmpStreamingStateChanged[" + PUSH + ", 0, 0]"));
    }

    @Test
    public void onFirstLaunchThePermissionRequestPausesThePageWhichShowsTheRoomOnceTheyAreGranted() {
        currentAppForRouter();
        // A plain host activity follows the route, so the LiveActivity intent can be taken from
        // its started activities and built by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/agora/live").withInt("role", 1).withString("publishUrl", PUSH).withString("token", "rtc-token")
                .withString("channelName", "room1").withString("liveStreamingName", "周末保洁直播").navigation(host, -1);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        LiveActivity screen = controller.get();

        // the explanation first; its button brings up the system's (translucent) permission screen
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Pausing stands for the system permission screen coming to the front; the result and the
        // resume then follow in the system's order.
        controller.pause();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];   // all PERMISSION_GRANTED (0)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        controller.resume();
        idle(100);
        // After the grant, the page must stay open and show the room rather than end itself.
        assertFalse("the page ended itself", screen.isFinishing());
        assertEquals("周末保洁直播", ((TextView) screen.findViewById(R.id.live_room_name)).getText().toString());
    }
}
