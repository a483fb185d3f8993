/*
 * Robolectric tests of the native modules JS reaches from an RN page, called directly through
 * module() with js() argument maps. Each callback is an Answer that keeps the app's reply as
 * deepToString text: a success reads "[null, result]" and a failure "[{error or message}, null]".
 * Before each test a signed-in main page opens an RN page for a result with code 101 and waits for
 * it to render; after each test the picture directory property and the static token are cleared.
 * The tests cover data and session calls, native pages and their results, pickers and the share
 * popup, uploads (plain and OSS-marked), pay and media calls, and the network status monitor.
 */
package com.bm001.arena.rn.pg.bm.module;

import static com.bm001.arena.app.page.RNActivityTest.*;
import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.rn.pg.bm.module.holder.SelectBoxBottomPopup;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.rn.pg.bm.module.select.SelectBoxConfig;
import com.bm001.arena.thread.ThreadManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.lxj.xpopup.XPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BMModulesTest {
    /**
     * The signed-in main page that starts the RN page for a result.
     */
    private Activity mMain;
    /**
     * The rendered RN page whose React context supplies the modules.
     */
    private RNActivity mPage;
    /**
     * The extra module of mPage, which most tests call.
     */
    private BMExtraModule mExtra;

    /** A JS callback: keeps what the app answered. */
    public static class Answer implements Callback {
        /**
         * volatile, so a reply written by another thread is seen by the polling waitUntil.
         */
        public volatile String value;

        @Override
        public void invoke(Object... args) {
            // deepToString renders nested arrays and maps and prints null as null: invoke(null,
            // "1.0.0") gives "[null, 1.0.0]", and an empty string reply gives "[null, ]".
            value = Arrays.deepToString(args);
        }
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAnRNPageSignedIn() {
        // The RN state is reset before signing in so the page opened below builds its own React
        // host and preload.
        freshRN();
        mMain = open(signIn("zhangli"));
        // 101 travels in the params under reqeustCode as the page reads it, and the main page's
        // started-for-result request shows it back.
        RNActivity.openRNPage("StaffSelect", "员工列表", "0xe65b", null, Collections.singletonMap("reqeustCode", 101), null);
        mPage = openRendered();
        mExtra = module(mPage, "extra");
    }

    @After
    public void leaveNoSettingsOrSignIn() {
        // Clears the property so a later test does not take pictures from this test's temporary
        // directory.
        System.clearProperty("picture.dir");
        UserInfoManager.AuthInfo.setToken("");   // the token is static: it outlives the test's app
    }

    @Test
    public void dataCallsAnswerFromTheSignedInAppAndMicroClosesWithAReturnValue() {
        Answer user = new Answer(), draft = new Answer(), none = new Answer(), version = new Answer();
        ((BMBaseModule) module(mPage, "base")).getUserInfo(js("{}"), args -> user.value = ((ReadableMap) args[1]).toHashMap().toString());
        BMSessionModule session = module(mPage, "session");
        session.set(js("{key:'draft',value:{title:'x'}}"), null);
        session.get(js("{key:'draft'}"), draft);
        // A key that was never stored answers an empty string, shown as "[null, ]".
        session.get(js("{key:'none'}"), none);
        mExtra.getVersion(js("{}"), version);
        ((BMMicroModule) module(mPage, "micro")).closeAndReturnParam(js("{value:'{\"id\":\"U1002\"}'}"));

        assertTrue(user.value, user.value.contains("token=tk-zhangli-7f3a") && user.value.contains("name=张丽"));
        assertEquals("[null, {title=x}]", draft.value);
        assertEquals("[null, ]", none.value);
        assertEquals("[null, 1.0.0]", version.value);
        // The RN page was started for a result with the code from its params.
        assertEquals(101, shadowOf(mMain).getNextStartedActivityForResult().requestCode);
        assertTrue(mPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        // closeAndReturnParam finishes the page with RESULT_OK and its value string in the
        // rnReturnParam extra.
        assertEquals("{\"id\":\"U1002\"}", shadowOf(mPage).getResultIntent().getStringExtra("rnReturnParam"));
    }

    @Test
    public void sessionSetAnswersJsOnceAStringNumberOrMapIsStored() {
        Answer text = new Answer(), number = new Answer(), map = new Answer(), back = new Answer();
        BMSessionModule session = module(mPage, "session");
        session.set(js("{key:'a',value:'x'}"), text);
        session.set(js("{key:'b',value:5}"), number);
        session.set(js("{key:'c',value:{t:1}}"), map);
        session.get(js("{key:'c'}"), back);

        // set answers null for both arguments once a string, a number or a map is stored.
        assertEquals("[null, null]", text.value);
        assertEquals("[null, null]", number.value);
        assertEquals("[null, null]", map.value);
        // The map's 1 comes back as 1.0 because bridge maps carry numbers as doubles.
        assertEquals("[null, {t=1.0}]", back.value);
    }

    @Test
    public void nativePagesOpenOnTheirRoutesAndTheirResultReachesJs() {
        Answer phone = new Answer(), nation = new Answer(), unknown = new Answer(), link = new Answer();
        mExtra.openUri(js("{key:'NTSelectPhone'}"), phone);
        Intent picker = nextStarted();
        // The phone picker's phone and name extras answer JS as value and name.
        shadowOf(mPage).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("phone", "13800000002").putExtra("name", "李四"));
        mExtra.openUri(js("{key:'NTSelectNation'}"), nation);
        // A cancelled result answers a message map in the error position.
        shadowOf(mPage).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // A key with no route answers an error right away without starting anything.
        mExtra.openUri(js("{key:'NTNoSuchPage'}"), unknown);
        // An http key opens an H5 page with the URL in its intentUri extra; no callback is passed
        // for it.
        mExtra.openUri(js("{key:'https://h5.example/a',title:'活动'}"), null);
        idle(100);
        Intent h5 = nextStarted();
        ((RNScanModule) module(mPage, "util")).openLink(js("{remoteUrl:'https://h5.example/b',remoteName:'报名'}"), link);
        // An OK result from the link page answers a success text that includes the remoteName.
        shadowOf(mPage).receiveResult(nextStarted(), Activity.RESULT_OK, null);

        assertEquals("com.bm001.arena.android.action.selectPhone.SelectPhoneActivity", picker.getComponent().getClassName());
        assertEquals("[null, {name=李四, value=13800000002}]", phone.value);
        assertEquals("[{message=取消操作}, null]", nation.value);
        assertEquals("[{error=没有对应的页面路由信息}, null]", unknown.value);
        assertEquals("https://h5.example/a", h5.getStringExtra("intentUri"));
        assertEquals("[null, 打开页面报名成功]", link.value);
    }

    @Test
    public void pickersAndTheSharePopupAnswerWithWhatIsTapped() {
        Answer list = new Answer(), box = new Answer(), share = new Answer();
        // Type 4 is a single-choice list: tapping B answers a one-item value list.
        mExtra.showChoosePicker(js("{type:4,config:{title:'选择',dataSource:[{text:'A',value:'a'},{text:'B',value:'b'}],value:[]}}"), list);
        idle(500);
        tap(mPage, "B");
        // Type 3 with needOkBtn collects taps until the OK button, then answers the chosen items
        // in the order tapped, A then C.
        mExtra.showChoosePicker(js("{type:3,config:{title:'多选',selectType:2,needOkBtn:true,"
                + "dataSource:[{text:'A',value:'a'},{text:'B',value:'b'},{text:'C',value:'c'}],value:[]}}"), box);
        idle(500);
        tap(mPage, "A");
        tap(mPage, "C");
        tap(mPage, "确定");
        // The poster button sets needCustomClick, so tapping it answers JS with customClick and
        // its platform; the other button is a link share.
        String buttons = "{config:[{name:'微信',shareContentData:{platform:'WEIXIN',shareType:4,url:'https://x.example/a',title:'T'}},"
                + "{name:'海报',shareContentData:{platform:'poster',needCustomClick:true}}]}";
        mExtra.showSharePopup(js(buttons), share);
        idle(500);
        tap(mPage, "海报");
        // The second popup gets no callback, so tapping the link share is checked only through its
        // success toast.
        mExtra.showSharePopup(js(buttons), null);
        idle(500);
        tap(mPage, "微信");

        assertEquals("[null, {value=[{text=B, value=b}]}]", list.value);
        assertEquals("[null, {value=[{text=A, value=a}, {text=C, value=c}]}]", box.value);
        assertTrue(share.value, share.value.contains("customClick=true, platform=poster"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSelectionPresetThroughTheCheckedListAlsoShowsInThePreviewStrip() {
        SelectBoxConfig config = new SelectBoxConfig();
        // needCheckPre turns on the preview strip of already checked items.
        config.needCheckPre = true;
        SelectBoxBottomPopup box = new SelectBoxBottomPopup(mPage, config,
                Arrays.asList(new ChooseFilterItemData("A", "a"), new ChooseFilterItemData("B", "b")), null);
        // The item is added to the checked list before show, so the strip must pick up a preset
        // selection when the popup opens.
        box.mCheckedList.add(new ChooseFilterItemData("B", "b"));
        new XPopup.Builder(mPage).asCustom(box).show();
        idle(500);

        assertEquals(1, ((RecyclerView) box.findViewById(com.bm001.arena.rn.R.id.rv_data_pre)).getAdapter().getItemCount());
    }

    @Test
    public void aTypedRangeEndingInADashIsAnsweredByTheTwoColumnPicker() {
        Answer range = new Answer();
        // Type 2 with needInput shows a two-column picker with a text input for the range start.
        mExtra.showChoosePicker(js("{type:2,config:{needInput:1,pickerData:[['1','2'],['3','4']]}}"), range);
        idle(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(com.bm001.arena.rn.R.id.et_input_start)).setText("5-");
        tap(picker.getWindow().getDecorView(), "完成");

        assertEquals("[null, {value=[5, ]}]", range.value);
    }

    @Test
    public void picturesAndFilesAreUploadedAndTheirServerUrlsReturned() throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        // A three-byte file is enough here, since the check is only the URL the server returns.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[]{1, 2, 3});
        System.setProperty("picture.dir", dir.getPath());
        // Camera and storage permissions are granted so neither call stops to ask for them.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answer pictures = new Answer(), file = new Answer();

        // Both calls start before the test waits, so the two uploads are in flight together.
        mExtra.photoAndUpload(js("{maxSize:3}"), pictures);
        ((RNScanModule) module(mPage, "util")).requestNativeUploadFile(js("{uploadUrl:'" + server().url()
                + "/core/upload/getUploadInfo4uploadPic',fieldName:'file',filePathList:['" + dir + "/a.jpg']}"), file);

        waitUntil(() -> pictures.value != null && file.value != null);
        // Each reply must hold a server /files/ URL ending in .jpg, in its own reply shape: a map
        // with imageList, or a list of maps with url.
        assertTrue(pictures.value, pictures.value.matches("\\[null, \\{imageList=\\[" + server().url() + "/files/\\w+\\.jpg]}]"));
        assertTrue(file.value, file.value.matches("\\[null, \\[\\{.*url=" + server().url() + "/files/\\w+\\.jpg.*}]]"));
    }

    @Test
    public void picturesMarkedForOssAreUploadedThroughItAndTheirUrlsReturnedInOrder() throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        // A 1 by 1 PNG; the second picture below is 2 by 1 so the two compressed copies differ.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        System.setProperty("picture.dir", dir.getPath());
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(mMain, "我的");   // the mine page keeps the shop, whose name is the watermark
        // The watermark needs the main shop, so the test waits for the mine page's calls to finish
        // and the shop to be loaded.
        waitUntil(() -> callsInFlight() == 0 && UserInfoManager.getInstance().getUserMainShop() != null);
        Answer gone = new Answer(), pictures = new Answer();

        CountDownLatch busy = new CountDownLatch(1);   // the upload waits for the app's busy pool; the picked file goes meanwhile
        // Three tasks block on the latch and hold the long pool, so the first upload is queued
        // behind them.
        for (int i = 0; i < 3; i++) ThreadManager.getLongPool().execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        mExtra.photoAndUpload(js("{maxSize:3,needOSSUpload:true}"), gone);
        idle(100);
        // While the upload waits, its compressed luban_ copies are deleted, so it fails to upload
        // once the pool is freed.
        for (File f : mPage.getCacheDir().listFiles((d, n) -> n.startsWith("luban_"))) f.delete();
        // Releasing the latch lets the blocked tasks end and the queued upload run.
        busy.countDown();
        waitUntil(() -> gone.value != null);
        ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.png"));
        // The second call asks for a watermark and must upload both pictures.
        mExtra.photoAndUpload(js("{maxSize:3,needOSSUpload:true,watermark:true}"), pictures);
        waitUntil(() -> pictures.value != null);

        assertEquals("[{error=上传文件失败}, null]", gone.value);
        // Group 1 and group 2 capture each picture's OSS path before its _watermark.jpg suffix.
        String oss = "http://anxin-files\\.127\\.0\\.0\\.1:\\d+/(oss/U1001/\\w+)_watermark\\.jpg";
        Matcher urls = Pattern.compile("\\[null, \\{imageList=\\[" + oss + ", " + oss + "]}]").matcher(pictures.value);
        assertTrue(pictures.value, urls.matches());
        File[] sent = mPage.getCacheDir().listFiles((d, n) -> n.startsWith("luban_"));   // the pictures' compressed copies, by time
        Arrays.sort(sent);
        // The first compressed copy must equal what the server stored at the first path plus .jpg,
        // and the second what it stored at the second path with _watermark.jpg.
        assertArrayEquals(Files.readAllBytes(sent[0].toPath()), server().file("anxin-files/" + urls.group(1) + ".jpg").bytes);
        assertArrayEquals(Files.readAllBytes(sent[1].toPath()), server().file("anxin-files/" + urls.group(2) + "_watermark.jpg").bytes);
    }

    @Test
    public void payingAnswersNotPaidAndMediaCallsUseTheirServices() {
        Answer alipay = new Answer(), empty = new Answer();
        ((PayModule) module(mPage, "pay")).alipay(js("{payInfo:'app_id=1&biz_content=x'}"), alipay);
        ((PayModule) module(mPage, "pay")).alipay(js("{}"), empty);
        // Recording and storage are granted so speech recognition and audio playback start without
        // asking.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecognizerModule) module(mPage, "AIApi")).startSpeechRecognition(js("{}"));
        ((AudioPlayerModule) module(mPage, "AudioManager")).initWith(js("{url:'" + server().url() + "/files/a.mp3'}"));
        ((VideoPlayerModule) module(mPage, "VideoManager")).fullScreenPlay(js("{url:'" + server().url() + "/files/v.mp4'}"), null);
        // The full-screen play call starts ExoPlayerActivity for the video.
        Intent player = nextStarted();

        // The audio player reports ready as a playBackState event sent to JS; the test waits for
        // it together with the payment reply.
        waitUntil(() -> alipay.value != null && RCTDeviceEventEmitter.EVENTS.toString().contains("playBackState={state=ready}"));
        assertTrue(alipay.value, alipay.value.startsWith("[{") && alipay.value.endsWith("}, null]"));
        assertTrue(empty.value, empty.value.contains("resultStatus=-9995"));
        // No speech service exists in the test runtime, so recognition reports that error as an
        // event.
        assertEquals("no speech service", lastEvent("speechRecognition").get("errMsg"));
        assertEquals("com.bm001.arena.multimedia.play.ExoPlayerActivity", player.getComponent().getClassName());
    }

    /** The device's connection changes to this one (null: none), and the system tells the apps. */
    private static void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no connection here; any other type becomes a connected
        // network of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        // The broadcast tells registered receivers, and idle lets them run before the next step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }

    @Test
    public void netConfigFollowsTheDeviceAndAMonitorHearsTheConnectionLostOnce() {
        Answer mobile = new Answer(), wifi = new Answer(), none = new Answer();
        RNScanModule util = module(mPage, "util");
        // Before any connect call, the shadow's default connection is mobile, which answers as
        // CMNET.
        util.getNetConfig(js("{}"), mobile);
        connect(ConnectivityManager.TYPE_WIFI);
        // needMonitor:true registers for connection changes, so each later change can be reported
        // to JS.
        util.getNetConfig(js("{needMonitor:true}"), wifi);
        // Losing the connection sends one netMonitorCallback event with NONE.
        connect(-1);
        util.getNetConfig(js("{}"), none);
        // Reconnecting to mobile sends no further event, which is why exactly one is counted.
        connect(ConnectivityManager.TYPE_MOBILE);

        assertEquals("[null, {netType=CMNET, isNet=true}]", mobile.value);
        assertEquals("[null, {netType=WIFI, isNet=true}]", wifi.value);
        assertEquals("[null, {netType=NONE, isNet=false}]", none.value);
        assertEquals(1, RCTDeviceEventEmitter.EVENTS.stream().filter(e -> e.getKey().equals("netMonitorCallback")).count());
        assertEquals("{netType=NONE, isNet=false}", lastEvent("netMonitorCallback").toString());
    }
}
