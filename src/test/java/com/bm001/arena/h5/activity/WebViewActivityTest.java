/*
 * Robolectric tests of the H5 web page container and the JS bridge handlers it serves. Most tests
 * open a signed-in page through H5Host and send bridge actions by name with JSON text arguments.
 * send returns a number that answer() later uses to read that call's reply, and call returns its
 * reply directly; replies carry a status and a data field. Results of screens the page starts for
 * a result are handed back by calling onActivityResult with the request code the page used, and
 * the pending bridge call is answered from them. The tests cover how pages open, device, storage
 * and setting handlers, the navigation bar and back interception, openUri results and logout, and
 * utility handlers that reach scanning, dialing, photos, maps, downloads and screenshots.
 */
package com.bm001.arena.h5.activity;

import static com.bm001.arena.h5.activity.H5Host.started;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.Dispatcher;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.h5.H5Application;
import com.bm001.arena.h5.R;
import com.bm001.arena.map.MapSelectLocationActivity;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.gd_map.NaviRouteActivity;
import com.bm001.arena.multimedia.camera.qrcode.ScanQrCodeActivity;
import com.bm001.arena.rn.router.Router;
import com.bm001.arena.util.photo.PhotoUtil;
import com.bm001.arena.widget.tbs.CallBackFunction;
import com.bm001.ehome.page.LoginActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registering H5Host.MediaStoreHost as a shadow lets the download test read what was inserted into
 * the media store through its sLastInserted field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = H5Host.MediaStoreHost.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    private static String data(JSONObject answer, String key) {
        // A reply nests its payload as JSON text under data, so reading one field means parsing
        // that text a second time.
        return JSON.parseObject(answer.getString("data")).getString(key);
    }

    @Test
    public void aPickedPictureThatIsNotThereIsAnsweredAsAFailure() {
        // A thread-safe list, so the handler can add to it while waitUntil reads it without extra
        // locking.
        List<String> answers = new CopyOnWriteArrayList<>();
        // Each message is recorded as its what code, a space, and the msg string from its data
        // bundle.
        Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add(m.what + " " + m.getData().getString("msg")));
        // A file URI whose path does not exist on disk, so the library result points at a missing
        // picture.
        Intent picked = new Intent().setData(Uri.fromFile(new File("/nowhere/p.jpg")));
        PhotoUtil.getInstance().onActivityResult(PhotoUtil.REQUEST_LAUNCH_IMAGE_LIBRARY, Activity.RESULT_OK, picked,
                Robolectric.buildActivity(Activity.class).setup().get(), handler);
        waitUntil(() -> !answers.isEmpty());

        // Expected: the failure code followed by the message that the picture does not exist.
        assertEquals(PhotoUtil.MESSAGEFAIL + " 照片不存在", answers.get(0));
    }

    @Test
    public void anAdALinkAndAnH5RouteOpenTheirPageWithTitleUrlAndBar() {
        H5Host ad = H5Host.signedInPage();
        // The ad page loads the article path on the test server, and the exit button stays hidden
        // on it.
        assertEquals(server().url() + "/article/AR002", ad.url());
        assertEquals("暑期育儿嫂专场", ((TextView) ad.page.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.GONE, ad.page.findViewById(R.id.button_exit).getVisibility());

        // openLink: the new page loads the link with its close button (it used to close at once)
        ad.send("arena.biz.util.openLink", "{\"remoteUrl\":\"https://example.com/b\",\"remoteName\":\"B\",\"openExitBtn\":true}");
        // started() takes the intent the app started for WebViewActivity, and open() turns it into
        // the page under test.
        H5Host link = new H5Host(open(started(WebViewActivity.class)));
        assertEquals("https://example.com/b", link.url());
        assertFalse(link.page.isFinishing());
        // openExitBtn:true in the openLink arguments is what makes the new page show its exit
        // button.
        assertEquals(View.VISIBLE, link.page.findViewById(R.id.button_exit).getVisibility());

        // an H5 route with a remote URL, shown without the title bar
        Router router = JSON.parseObject("{properties:{useRemoteUrl:true,remoteUrl:'https://example.com/c',wholeWebView:true}}", Router.class);
        // The link page is the context that opens the route; wholeWebView:true in the router
        // properties is what hides the title bar checked below.
        Dispatcher.getInstance().openH5Page(router, "C", "h5://c", new HashMap<>(), link.page);
        H5Host route = new H5Host(open(started(WebViewActivity.class)));
        assertEquals("https://example.com/c", route.url());
        assertEquals(View.GONE, route.page.findViewById(R.id.layout_titlebar).getVisibility());

        // the plain web page route (privacy links)
        ARouter.getInstance().build("/basisapp/normalWebView").withString("title", "隐私政策").withString("url", "https://example.com/p").navigation();
        H5Host plain = new H5Host(open(started(WebViewActivity.class)));
        assertEquals("https://example.com/p", plain.url());
        assertEquals("隐私政策", ((TextView) plain.page.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void deviceAndStorageHandlersAnswerWithComputedValues() {
        H5Host h5 = H5Host.signedInPage();
        String uuid = h5.call("arena.device.base.getUUID", null).getString("data");
        // The UUID is lower-case hex in 8-4-4-4-12 groups, and a second call returns a different
        // value, so it is made anew on each call.
        assertTrue(uuid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotEquals(uuid, h5.call("arena.device.base.getUUID", null).getString("data"));
        JSONObject device = h5.call("arena.device.base.getDeviceData", null);
        // Screen width is answered as a string of the display's width in pixels.
        assertEquals(String.valueOf(h5.page.getResources().getDisplayMetrics().widthPixels), data(device, "screenWidth"));
        // The user info name comes from the signed-in user, and the version from the app.
        assertEquals("张丽", data(h5.call("arena.device.base.getUserInfo", null), "name"));
        assertEquals("1.0.0", h5.call("arena.extra.version", null).getString("data"));

        // A nested value stored under a session key comes back from get as JSON text.
        h5.send("arena.storage.session.set", "{\"key\":\"draft\",\"value\":{\"n\":1}}");
        assertEquals("{\"n\":1}", h5.call("arena.storage.session.get", "{\"key\":\"draft\"}").getString("data"));
        // only pushSetting is a setting
        h5.send("arena.setting.set", "{\"key\":\"theme\",\"value\":\"dark\"}");
        h5.send("arena.setting.set", "{\"key\":\"pushSetting\",\"value\":\"off\"}");
        // A setting under any key other than pushSetting is not kept, so reading theme answers an
        // empty string.
        assertEquals("", h5.call("arena.setting.get", "{\"key\":\"theme\"}").getString("data"));
        assertEquals("off", h5.call("arena.setting.get", "{\"key\":\"pushSetting\"}").getString("data"));

        // without storage permission an extra call asks for it and answers fail
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int version = h5.send("arena.extra.version", null);
        // Delivering a denial under request code 116 makes the pending version call answer with
        // status -1.
        h5.page.onRequestPermissionsResult(116, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-1, h5.answer(version).getIntValue("status"));
    }

    @Test
    public void navigationHandlersChangeTheBarAndBackIsIntercepted() {
        H5Host h5 = H5Host.signedInPage();
        // #ff0000 is parsed into Color.RED, that is 0xFFFF0000, on the title text.
        h5.send("arena.biz.navigation.setTitle", "{\"title\":\"订单详情\",\"textColor\":\"#ff0000\"}");
        TextView title = h5.page.findViewById(R.id.text_title);
        assertEquals("订单详情", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());

        // Each menu item becomes a view in the right container; clicking it answers the pending
        // setMenu call with that item's text.
        int menu = h5.send("arena.biz.navigation.setMenu", "{\"items\":[{\"iconId\":\"e601\",\"text\":\"分享\"}]}");
        ViewGroup right = h5.page.findViewById(R.id.right_container);
        right.getChildAt(0).performClick();
        assertEquals("分享", data(h5.answer(menu), "text"));
        // Setting an empty item list removes every view from the right container.
        h5.send("arena.biz.navigation.setMenu", "{\"items\":[]}");
        assertEquals(0, right.getChildCount());

        // With callbackable:true, tapping back is reported to JS as a close on the last page, and
        // the page stays open.
        int bar = h5.send("arena.biz.navigation.setActionBar", "{\"backgroundColor\":\"#00ff00\",\"show\":true,\"back\":true,\"callbackable\":true}");
        assertEquals(Color.GREEN, ((ColorDrawable) h5.page.findViewById(R.id.layout_titlebar).getBackground()).getColor());
        h5.page.findViewById(R.id.button_backward).performClick();
        assertEquals("close", data(h5.answer(bar), "type"));
        assertEquals("true", data(h5.answer(bar), "lastPage"));
        assertFalse(h5.page.isFinishing());

        // consumeNativeEvent:true makes the first back key consumed and answered with ok; the next
        // back key is not intercepted and finishes the page.
        int back = h5.send("arena.extra.setBackAction", "{\"consumeNativeEvent\":true}");
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(h5.page.onKeyDown(KeyEvent.KEYCODE_BACK, key));
        assertEquals("ok", h5.answer(back).getString("data"));
        assertFalse(h5.page.isFinishing());
        h5.page.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertTrue(h5.page.isFinishing());
    }

    @Test
    public void openUriGetsTheResultOfThePageItOpenedAndLogoutSignsOut() {
        H5Host h5 = H5Host.signedInPage();
        int uri = h5.send("arena.extra.openUri", "{\"key\":\"rn://clue/list\"}");
        assertEquals("clue/list", started(RNActivity.class).getStringExtra("key"));

        // A picker web page is opened for a result with request code 1005 from the first page.
        ARouter.getInstance().build("/h5/webView").withBoolean("isRemoteUrl", true)
                .withString("intentUri", "https://example.com/pick").navigation(h5.page, 1005);
        H5Host picker = new H5Host(open(started(WebViewActivity.class)));
        // setResult finishes the picker with its value as the result data.
        picker.send("arena.extra.setResult", "{\"id\":7}");
        assertTrue(picker.page.isFinishing());
        // Robolectric does not carry results between activities, so the test hands the picker's
        // result to the opener; the openUri call sent earlier is the one answered with it.
        h5.page.onActivityResult(1005, shadowOf(picker.page).getResultCode(), shadowOf(picker.page).getResultIntent());
        assertEquals("{\"id\":7}", h5.answer(uri).getString("data"));

        // With confirm, logout first shows a dialog; confirming clears the token to an empty
        // string and starts the login page.
        h5.send("arena.extra.logout", "confirm");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出吗?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("", UserInfoManager.AuthInfo.getToken());
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void utilHandlersReachTheirScreensAndServicesAndAnswer() throws Exception {
        H5Host h5 = H5Host.signedInPage();
        int scan = h5.send("arena.biz.util.scan", null);
        // The scan result comes back under IntentIntegrator's request code with a SCAN_RESULT
        // extra and answers the pending scan call.
        assertNotNull(started(ScanQrCodeActivity.class));
        h5.page.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BM-1"));
        assertEquals("BM-1", h5.answer(scan).getString("data"));
        // a call opens the dialer with the number; with no number it answers an error and dials nothing
        assertEquals("ok", h5.call("arena.biz.telephone.call", "{\"phone\":\"13800138000\"}").getString("data"));
        Intent dial = shadowOf(h5.page).getNextStartedActivity();
        // The number opens the dialer with ACTION_DIAL and a tel: URI; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        assertEquals(-1, h5.call("arena.biz.telephone.call", "{}").getIntValue("status"));
        assertNull(shadowOf(h5.page).getNextStartedActivity());

        // A temporary directory holding one 8 by 8 PNG; picture.dir points at it before the photo
        // calls below.
        File pictures = Files.createTempDirectory("pictures").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "a.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("picture.dir", pictures.getPath());
        // photoType 5 without clipping answers a filePath that exists on disk.
        assertTrue(new File(data(h5.call("arena.biz.util.photo", "{\"photoType\":5,\"clip\":false}"), "filePath")).exists());
        JSONObject uploaded = h5.call("arena.extra.photoAndUpload", "{\"maxSize\":2}");
        // The uploaded picture's URL lies under the test server's /files/ path.
        assertTrue(JSON.parseObject(uploaded.getString("data")).getJSONArray("imageList").getString(0).startsWith(server().url() + "/files/"));

        // the map screen's pick comes back (also after a photo pick)
        int map = h5.send("arena.biz.map.view", "{\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(39.9, started(MapSelectLocationActivity.class).getDoubleExtra("latitude", 0), 0);
        ResponseBeanGetLocation pick = new ResponseBeanGetLocation();
        pick.setTitle("天安门");
        h5.page.onActivityResult(1006, Activity.RESULT_OK, new Intent().putExtra("mapViewSearchResult", pick));
        assertEquals("天安门", data(h5.answer(map), "title"));
        // The route call starts the navigation screen with the given longitude.
        h5.send("arena.biz.map.route", "{\"latitude\":39.9,\"longitude\":116.4}");
        assertEquals(116.4, started(NaviRouteActivity.class).getDoubleExtra("longitude", 0), 0);
        assertEquals("北京市", data(h5.call("arena.device.geolocation.get", null), "city"));

        // The image is fetched from the test server and inserted into the media store under a
        // DCIM/bmplus path.
        assertEquals("ok", h5.call("arena.biz.util.downloadImg", "{\"image\":\"" + server().url() + "/img/ad-summer.png\"}").getString("data"));
        assertTrue(H5Host.MediaStoreHost.sLastInserted.contains("/DCIM/bmplus/"));
        // The screenshot reply is a path to a file that exists.
        assertTrue(new File(h5.call("arena.extra.screenShot", null).getString("data")).exists());

        // a long screenshot with needUpload goes to the hook's upload (the web view here draws nothing to capture)
        String[] answer = new String[1];
        H5Application.getInstance().mH5BridgeHook.motion(10014, h5.page, (CallBackFunction) d -> answer[0] = d,
                "{\"needUpload\":true}", new File(pictures, "a.png").getPath());
        // The upload finishes off the calling path, so the test polls until the callback has run.
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].contains(server().url() + "/files/"));
    }
}
