package com.bm001.arena.h5.activity;

import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.h5.R;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.ehome.bean.AdvertisingData;
import com.bm001.ehome.fragment.workspace.adv.AdvertisingItemHolder;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

/**
 * Test helper: an H5 page of the signed-in app, and the hosts around it. The page's script is played by sending
 * bridge messages the way it would (jsbridge://message/...) and reading the bridge's answers (evaluateJavascript);
 * the WeChat app by sending its response to the app's WeChat entry screens.
 */
public final class H5Host {
    public final WebViewActivity page;
    private final android.webkit.WebView mWeb;
    private int mId;

    public H5Host(WebViewActivity page) {
        this.page = page;
        // The bridge view wraps a platform WebView; the shadows below work on that inner view.
        mWeb = (android.webkit.WebView) ((TbsBridgeWebView) page.findViewById(R.id.webView)).getView();
    }

    /** Signs in, runs the app's delayed start (the H5 bridge hook), grants storage and location, opens a workspace ad. */
    public static H5Host signedInPage() {
        signIn("zhangli");
        // Runs the delayed start work, which installs the H5 bridge hook the page needs.
        idle(6000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AdvertisingData ad = new AdvertisingData();
        ad.linkType = "2";
        ad.topic = "暑期育儿嫂专场";
        // The ad links to the test server, so the page's requests are answered there.
        ad.linkUrl = server().url() + "/article/AR002";
        AdvertisingItemHolder.openAdvDetail(ad);
        return new H5Host(open(started(WebViewActivity.class)));
    }

    /** The next screen of that class the app opened (others before it are skipped), or null. */
    public static Intent started(Class<?> cls) {
        idle(100);
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            // Intents without a component are skipped along with screens of other classes.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    public String url() {
        return shadowOf(mWeb).getLastLoadedUrl();
    }

    /** Sends a message as the page's script does; returns its callback id. */
    public int send(String handler, String data) {
        JSONObject msg = new JSONObject();
        msg.put("handlerName", handler);
        msg.put("data", data);
        // Ids go up per host from cb_1, so answer() can tell which call a reply belongs to.
        msg.put("callbackId", "cb_" + (++mId));
        // The script's messages reach the bridge as a URL load of MESSAGE_URL plus the encoded
        // JSON.
        shadowOf(mWeb).getWebViewClient().shouldOverrideUrlLoading(mWeb, TbsBridgeWebView.MESSAGE_URL + Uri.encode(msg.toJSONString()));
        idle(100);
        return mId;
    }

    /** The bridge's last answer if it is the one to that call: {status, data}; else null. */
    public JSONObject answer(int id) {
        String js = shadowOf(mWeb).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        // The answer is a script call with one JSON argument. The text between the first '(' and
        // the last ')' is that JSON.
        JSONObject msg = JSON.parseObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        // Only the last evaluated script is inspected, so a later answer hides an earlier one.
        return ("cb_" + id).equals(msg.getString("responseId")) ? JSON.parseObject(msg.getString("responseData")) : null;
    }

    /** Sends a message and waits for its answer. */
    public JSONObject call(String handler, String data) {
        int id = send(handler, data);
        waitUntil(() -> answer(id) != null);
        return answer(id);
    }

    /** Plays the WeChat app: sends a request or response (its bundle) to the app's entry screen, which then runs. */
    public static Activity fromWeChat(Bundle message, String entry) throws Exception {
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The entry screen is named under the app package's .wxapi subpackage.
        args.targetClassName = args.targetPkgName + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = message;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The intent the SDK started for the entry screen.
        Intent intent = nextStarted();
        // the entry screens are activity-aliases of the app's own classes
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Activity screen = Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), intent).setup().get();
        // Gives the screen time to handle the message before it is returned.
        idle(500);
        return screen;
    }

    /** The host's media store: Robolectric's image decoder can't read files, so an insert only records the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreHost extends ShadowMediaStore.ShadowImages.ShadowMedia {
        public static String sLastInserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Only the path is recorded. Every insert returns the same content URI.
            sLastInserted = path;
            return "content://media/external/images/media/1";
        }
    }
}
