package com.bm001.arena.rn.pg.bm.module;

import static com.bm001.arena.app.page.RNActivityTest.freshRN;
import static com.bm001.arena.app.page.RNActivityTest.grant;
import static com.bm001.arena.app.page.RNActivityTest.js;
import static com.bm001.arena.app.page.RNActivityTest.module;
import static com.bm001.arena.app.page.RNActivityTest.openRendered;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.app.page.RNActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BMModulesTest {
    private Activity mMain;
    private RNActivity mPage;
    private BMExtraModule mExtra;

    /** A JS callback: keeps what the app answered. */
    public static class Answer implements Callback {
        public volatile String value;

        @Override
        public void invoke(Object... args) {
            value = Arrays.deepToString(args);
        }
    }

    /** Taps the shown view with this text (or its clickable parent), as a user would. */
    public static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(500);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAnRNPageSignedIn() {
        freshRN();
        mMain = open(signIn("zhangli"));
        Map<String, Object> params = new HashMap<>();
        params.put("reqeustCode", 101);
        RNActivity.openRNPage("StaffSelect", "员工列表", "0xe65b", null, params, null);
        mPage = openRendered();
        mExtra = module(mPage, "extra");
    }

    @Test
    public void dataCallsAnswerFromTheSignedInApp() {
        Answer user = new Answer(), draft = new Answer(), none = new Answer(), version = new Answer();
        ((BMBaseModule) module(mPage, "base")).getUserInfo(js("{}"), args -> user.value = ((ReadableMap) args[1]).toHashMap().toString());
        BMSessionModule session = module(mPage, "session");
        session.set(js("{key:'draft',value:{title:'x'}}"), null);
        session.get(js("{key:'draft'}"), draft);
        session.get(js("{key:'none'}"), none);
        mExtra.getVersion(js("{}"), version);

        assertTrue(user.value, user.value.contains("token=tk-zhangli-7f3a") && user.value.contains("name=张丽"));
        assertEquals("[null, {title=x}]", draft.value);
        assertEquals("[null, ]", none.value);
        assertEquals("[null, 1.0.0]", version.value);
    }

    @Test
    public void microClosesThePageWithTheValueItsOpenerReads() {
        ((BMMicroModule) module(mPage, "micro")).closeAndReturnParam(js("{value:'{\"id\":\"U1002\"}'}"));

        assertEquals(101, shadowOf(mMain).getNextStartedActivityForResult().requestCode);
        assertTrue(mPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mPage).getResultCode());
        assertEquals("{\"id\":\"U1002\"}", shadowOf(mPage).getResultIntent().getStringExtra("rnReturnParam"));
    }

    @Test
    public void nativePagesOpenOnTheirRoutesAndTheirResultReachesJs() {
        Answer phone = new Answer(), nation = new Answer(), unknown = new Answer();
        mExtra.openUri(js("{key:'NTSelectPhone'}"), phone);
        Intent picker = nextStarted();
        shadowOf(mPage).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("phone", "13800000002").putExtra("name", "李四"));
        mExtra.openUri(js("{key:'NTSelectNation'}"), nation);
        shadowOf(mPage).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        mExtra.openUri(js("{key:'NTNoSuchPage'}"), unknown);
        mExtra.openUri(js("{key:'https://h5.example/a',title:'活动'}"), null);
        idle(100);

        assertEquals("com.bm001.arena.android.action.selectPhone.SelectPhoneActivity", picker.getComponent().getClassName());
        assertEquals("[null, {name=李四, value=13800000002}]", phone.value);
        assertEquals("[{message=取消操作}, null]", nation.value);
        assertEquals("[{error=没有对应的页面路由信息}, null]", unknown.value);
        assertEquals("https://h5.example/a", nextStarted().getStringExtra("intentUri"));
    }

    @Test
    public void pickersAndTheSharePopupAnswerWithWhatIsTapped() {
        Answer list = new Answer(), box = new Answer(), share = new Answer();
        mExtra.showChoosePicker(js("{type:4,config:{title:'选择',dataSource:[{text:'A',value:'a'},{text:'B',value:'b'}],value:[]}}"), list);
        idle(500);
        tap(mPage, "B");
        mExtra.showChoosePicker(js("{type:3,config:{title:'多选',selectType:2,needOkBtn:true,dataSource:[{text:'A',value:'a'},{text:'B',value:'b'},{text:'C',value:'c'}],value:[]}}"), box);
        idle(500);
        tap(mPage, "A");
        tap(mPage, "C");
        tap(mPage, "确定");
        String buttons = "{config:[{name:'微信',shareContentData:{platform:'WEIXIN',shareType:4,url:'https://x.example/a',title:'T'}},"
                + "{name:'海报',shareContentData:{platform:'poster',needCustomClick:true}}]}";
        mExtra.showSharePopup(js(buttons), share);
        idle(500);
        tap(mPage, "海报");
        mExtra.showSharePopup(js(buttons), null);
        idle(500);
        tap(mPage, "微信");

        assertEquals("[null, {value=[{text=B, value=b}]}]", list.value);
        assertEquals("[null, {value=[{text=A, value=a}, {text=C, value=c}]}]", box.value);
        assertTrue(share.value, share.value.contains("customClick=true, platform=poster"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPicturesAreUploadedAndTheirServerUrlsReturned() throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        Files.write(new File(dir, "a.jpg").toPath(), new byte[]{1, 2, 3});
        System.setProperty("picture.dir", dir.getPath());
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answer uploaded = new Answer();

        mExtra.photoAndUpload(js("{maxSize:3}"), uploaded);

        waitUntil(() -> uploaded.value != null);
        assertTrue(uploaded.value, uploaded.value.matches("\\[null, \\{imageList=\\[" + server().url() + "/files/\\w+\\.jpg]}]"));
    }

    @Test
    public void payingAnswersNotPaid() {
        Answer alipay = new Answer(), empty = new Answer();
        ((PayModule) module(mPage, "pay")).alipay(js("{payInfo:'app_id=1&biz_content=x'}"), alipay);
        ((PayModule) module(mPage, "pay")).alipay(js("{}"), empty);

        waitUntil(() -> alipay.value != null);
        assertTrue(alipay.value, alipay.value.startsWith("[{") && alipay.value.endsWith("}, null]"));
        assertTrue(empty.value, empty.value.contains("resultStatus=-9995"));
    }
}
