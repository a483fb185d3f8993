/*
 * Robolectric tests of how EHomeWXEntryActivity carries WeChat's replies back to the page that
 * asked. An H5Host page sends share calls, choose() taps a platform in the share dialog, and
 * weChatShared() delivers a SendMessageToWX reply through fromWeChat. The page's answer to each
 * call id is then checked, as is the RN share broadcast when a share fails. The last test sends a
 * mini-program return and a show-message request and expects an RNActivity to open.
 */
package com.bm001.ehome.wxapi;

import static com.bm001.arena.h5.activity.H5Host.fromWeChat;
import static com.bm001.arena.h5.activity.H5Host.started;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.h5.activity.H5Host;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EHomeWXEntryActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    /** Taps the share panel's button for that platform; returns the panel's platforms. */
    private static String choose(String platform) {
        // The first child of the dialog's content view is the list, holding one Button per
        // platform whose text is the platform name.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder platforms = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            Button button = (Button) list.getChildAt(i);
            platforms.append(button.getText()).append(' ');
            // contentEquals compares against the button's CharSequence text, which need not be a
            // String.
            if (platform.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // Gives the click's posted work 100 ms before the platforms are returned.
        idle(100);
        // For example, buttons WEIXIN and WEIXIN_CIRCLE give "WEIXIN WEIXIN_CIRCLE" once the
        // trailing space is trimmed.
        return platforms.toString().trim();
    }

    /**
     * Packs WeChat's share reply with the given errCode into a bundle and passes it to fromWeChat
     * under the WXEntryActivity name, returning the entry activity it built.
     */
    private static Activity weChatShared(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return fromWeChat(bundle, "WXEntryActivity");
    }

    @Test
    public void sharesShowThePanelAndWeChatsAnswerReachesThePage() throws Exception {
        H5Host h5 = H5Host.signedInPage();
        // send returns a call id; the page's answer to that call is read later with h5.answer(id).
        int url = h5.send("arena.extra.share", "{\"url\":\"https://example.com/job\",\"title\":\"招聘育儿嫂\",\"content\":\"北京朝阳\"}");
        assertEquals("WEIXIN WEIXIN_CIRCLE", choose("WEIXIN"));
        // The toast comes right after the tap, while the page's "ok" comes only once WeChat's
        // reply below arrives.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Activity entry = weChatShared(BaseResp.ErrCode.ERR_OK);
        assertEquals("ok", h5.answer(url).getString("data"));
        // The entry activity finishes itself after passing the reply on.
        assertTrue(entry.isFinishing());
        // a text share goes straight to WeChat and is answered after WeChat's reply
        int text = h5.send("arena.extra.shareText", "{\"text\":\"招聘育儿嫂\"}");
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.sLastShared.getPlatform());
        assertEquals("招聘育儿嫂", ShareAction.sLastShared.getText());
        // Still null here, because the text share answers only after WeChat's reply.
        assertNull(h5.answer(text));
        weChatShared(BaseResp.ErrCode.ERR_OK);
        assertEquals("ok", h5.answer(text).getString("data"));

        // a cancelled image share answers fail, also to RN's share receiver
        Intent[] rn = new Intent[1];
        // The receiver keeps the last RN callback broadcast so the failure message can be checked.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rn[0] = intent;
            }
        }, new IntentFilter("com.bm001.arena.rn.pg.bm.module.callbackReceiver"));
        int image = h5.send("arena.extra.shareImage", "{\"title\":\"海报\",\"filePath\":\"https://example.com/poster.png\"}");
        // An image share adds QQ to the panel; Moments is picked this time.
        assertEquals("WEIXIN WEIXIN_CIRCLE QQ", choose("WEIXIN_CIRCLE"));
        // ERR_USER_CANCEL answers the page with status -1 and sends the failure message to RN.
        weChatShared(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(-1, h5.answer(image).getIntValue("status"));
        assertEquals("分享失败", rn[0].getStringExtra("message"));

        // a mini-program card goes straight to WeChat
        String card = "{\"url\":\"https://example.com\",\"title\":\"阿姨详情\",\"content\":\"c\",\"image\":\"https://example.com/a.png\",\"spPath\":\"/pages/aunt?id=1\",\"userName\":\"gh_0000\"}";
        // call() returns the answer directly, and "ok" arrives with no weChatShared reply.
        assertEquals("ok", h5.call("arena.extra.shareSP", card).getString("data"));
    }

    @Test
    public void aTextShareNamingWeChatMomentsIsSharedThereAndWeChatsAnswerReachesThePage() throws Exception {
        H5Host h5 = H5Host.signedInPage();
        // The platform field WEIXIN_CIRCLE selects Moments instead of the WEIXIN that a plain text
        // share uses in the first test.
        int text = h5.send("arena.extra.shareText", "{\"text\":\"暑期育儿嫂专场\",\"platform\":\"WEIXIN_CIRCLE\"}");
        assertNotNull("nothing was shared", ShareAction.sLastShared);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.sLastShared.getPlatform());
        assertEquals("暑期育儿嫂专场", ShareAction.sLastShared.getText());
        weChatShared(BaseResp.ErrCode.ERR_OK);
        assertNotNull("the page got no answer", h5.answer(text));
        assertEquals("ok", h5.answer(text).getString("data"));
    }

    @Test
    public void aMiniProgramReturnOrAShowMessageRequestOpensTheAppPage() throws Exception {
        // WeChat returns to the app while its main page is in front
        open(signIn("zhangli"));
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.extMsg = "rn://order/detail";
        Bundle bundle = new Bundle();
        back.toBundle(bundle);
        Activity entry = fromWeChat(bundle, "WXEntryActivity");
        assertEquals("order/detail", started(RNActivity.class).getStringExtra("key"));
        assertTrue(entry.isFinishing());

        // A show-message request with an empty media message still opens an RNActivity and
        // finishes the entry activity.
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage();
        bundle = new Bundle();
        show.toBundle(bundle);
        entry = fromWeChat(bundle, "WXEntryActivity");
        assertNotNull(started(RNActivity.class));
        assertTrue(entry.isFinishing());
    }
}
