/*
 * Exercises push handling through the Umeng PushAgent and the app's handlers. Registration stores
 * the device token. Custom messages become notifications on channels chosen by their payload.
 * Clicks open the payload's forward URL in WebViewActivity. Clicks coming through the vendor
 * trampoline activity either keep the message until sign-in or open its page at once. message
 * builds a UMessage whose body has a title, a text and a custom JSON string, and shown finds the
 * first posted notification on a given channel in Robolectric's NotificationManager shadow.
 */
package com.bm001.arena.message;

import static com.bm001.arena.h5.activity.H5Host.started;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.page.SplashActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.ui.activity.push.MipushTestActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class MessageApplicationTest {
    private static final String CLUE = "{\"type\":\"1\",\"forward\":\"https://example.com/clue/C1\",\"msg\":\"线索详情\"}";

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    private static UMessage message(String title, String text, String custom) throws Exception {
        // A null title or text makes org.json's put drop that key, so the handler has to supply
        // its own defaults, as the order case below checks.
        return new UMessage(new JSONObject().put("body", new JSONObject().put("title", title).put("text", text).put("custom", custom)));
    }

    private static Notification shown(NotificationManager manager, String channel) {
        // Returns the first match in the shadow's list, or null when nothing was posted on that
        // channel.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (channel.equals(n.getChannelId())) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void theTokenIsKeptAndACustomMessageShowsANotificationWhoseClickOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle(100);
        // One-element array so the anonymous callback can write the token into something the test
        // reads afterwards.
        String[] token = new String[1];
        PushAgent.getInstance(app).register(new com.umeng.message.IUmengRegisterCallback() {
            public void onSuccess(String deviceToken) {
                token[0] = deviceToken;
            }

            public void onFailure(String s, String s1) {
            }
        });
        // Lets the registration callback run before the token is compared with the one the app
        // saved.
        idle(100);
        assertEquals(token[0], UserInfoManager.AuthInfo.getUmDeviceToken());

        UMessage clue = message("新线索", "李女士想找育儿嫂", CLUE);
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, clue);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The type 1 payload with title and text set is posted on the arena channel, showing the
        // body's title and text.
        Notification shown = shown(manager, "arena");
        assertEquals("新线索 李女士想找育儿嫂", shown.extras.getString(Notification.EXTRA_TITLE) + " " + shown.extras.getString(Notification.EXTRA_TEXT));
        // Passing the same message through the click handler opens its forward URL in
        // WebViewActivity.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, clue);
        assertEquals("https://example.com/clue/C1", started(WebViewActivity.class).getStringExtra("intentUri"));

        // a new order with a sound: its own channel and sound, default title, the payload's text
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message(null, null, "{\"type\":\"3\",\"sounds\":\"order.mp3\",\"msg\":\"您有新订单\"}"));
        // The channel id is a new-order prefix joined to the sounds value, so each sound file gets
        // its own channel.
        Notification order = shown(manager, "arena_new_order_order.mp3");
        assertEquals("新订单 您有新订单", order.extras.getString(Notification.EXTRA_TITLE) + " " + order.extras.getString(Notification.EXTRA_TEXT));
        // The channel's sound points at a raw resource named after the file without its .mp3
        // extension.
        assertTrue(manager.getNotificationChannel("arena_new_order_order.mp3").getSound().toString().endsWith("/raw/order"));

        // a native-page message comes without parameters
        StickBanner mine = new StickBanner();
        mine.setType(StickBanner.TYPE.NATIVE);
        mine.forward = "NTMineInfo";
        // No assertion follows: this part passes as long as routing to a native page without
        // parameters does not throw.
        AppManager.getInstance().goToWhere(app, mine);
    }

    @Test
    public void aVendorChannelClickKeepsTheMessageAndTheAppOpensItsPageAfterStart() throws Exception {
        // The vendor click carries the same custom payload, nested as body.custom inside a JSON
        // string extra.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class)
                .putExtra("body", new JSONObject().put("body", new JSONObject().put("custom", CLUE)).toString());
        // setup runs the full lifecycle; the trampoline is expected to start the splash screen in
        // a new, cleared task and finish itself.
        MipushTestActivity trampoline = Robolectric.buildActivity(MipushTestActivity.class, click).setup().get();
        Intent splash = started(SplashActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(trampoline.isFinishing());
        // With no signed-in main page yet, the payload is kept in shared preferences under
        // offLinePushMessage.
        assertEquals(CLUE, CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, ""));

        // Signing in and opening the app consumes the kept message: its page opens and the stored
        // value is emptied.
        open(signIn("zhangli"));
        assertEquals("https://example.com/clue/C1", started(WebViewActivity.class).getStringExtra("intentUri"));
        assertEquals("", CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, ""));

        // with the main page in front, a click opens the message's page at once
        Robolectric.buildActivity(MipushTestActivity.class, click).setup();
        assertEquals("https://example.com/clue/C1", started(WebViewActivity.class).getStringExtra("intentUri"));

        // a message that can't be read still opens the app
        Robolectric.buildActivity(MipushTestActivity.class, new Intent().putExtra("body", "?")).setup();
        assertTrue(started(SplashActivity.class) != null);
    }
}
