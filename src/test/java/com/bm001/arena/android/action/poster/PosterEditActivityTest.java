/*
 * Exercises the poster editor, opened by route with the user's name, phone, shop and two
 * background image URLs from the test server. The tests add image and text stickers, drag a
 * sticker onto the trash zone, and edit text through the separate text input screen. They also
 * export and upload the poster, and check that a local background file survives the editor's
 * teardown. The share test follows the upload-record, QR code and share-task requests the server
 * records. Before each test the user signs in, media access is granted and a sticker picture is
 * placed in the picture directory.
 */
package com.bm001.arena.android.action.poster;

import static com.bm001.arena.android.action.ActionTests.drawFrame;
import static com.bm001.arena.android.action.ActionTests.grantMedia;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.android.action.ActionTests.pictureDir;
import static com.bm001.arena.android.action.ActionTests.result;
import static com.bm001.arena.android.action.ActionTests.swipe;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.poster.stickerview.text.TextStickerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PosterEditActivityTest {

    /**
     * Runs once before any test, so the server exists before any screen sends a request.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void signedIn() throws Exception {
        // Runs before each test and puts sticker.png in the picture directory for the add-image
        // step.
        signIn("zhangli");
        grantMedia();
        pictureDir("sticker.png");
    }

    /**
     * Builds the route the tests share. Callers add their own extras before opening it; a later
     * withStringArrayList for imageUrl replaces the two server URLs, because it uses the same key.
     */
    private static Postcard poster() {
        String img = server().url() + "/img/";
        return ARouter.getInstance().build("/nativeAction/PosterEdit").withBoolean("needUserInfo", true).withString("userName", "张丽")
                .withString("userPhone", "13900000001").withString("shopName", "阳光家政")
                .withStringArrayList("imageUrl", new ArrayList<>(Arrays.asList(img + "poster-1.png", img + "poster-2.png")));
    }

    private static PosterEditActivity shown(Postcard postcard) {
        // Opens the editor with request code 9996. The screen counts as shown once the background
        // ImageView has a drawable, which arrives after an asynchronous load.
        PosterEditActivity screen = openRoute(postcard, 9996);
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_bg)).getDrawable() != null);
        return screen;
    }

    /** Types the text on the text screen the poster opened last, taps 完成 and hands the answer back. */
    private static void typeOnTextScreen(PosterEditActivity screen, String text) {
        // The text screen is started for result, so its intent is taken from the editor's
        // started-for-result queue. receiveResult then delivers the text screen's result code and
        // intent back to the editor.
        ShadowActivity.IntentForResult input = shadowOf(screen).getNextStartedActivityForResult();
        TextInputActivity textScreen = open(input.intent);
        ((EditText) textScreen.findViewById(R.id.et_input)).setText(text);
        textScreen.findViewById(R.id.tv_finish).performClick();
        shadowOf(screen).receiveResult(input.intent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());
    }

    @Test
    public void stickersAndTextGoOnThePosterAStickerDroppedOnTheTrashGoesAndTheExportIsUploaded() {
        // With needUploadImage set, the exported poster goes to the batch upload endpoint checked
        // at the end.
        PosterEditActivity screen = shown(poster().withBoolean("needUploadImage", true));
        assertEquals("张丽(13900000001)", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());

        // an image sticker, dragged from the middle onto the trash zone at the bottom
        screen.findViewById(R.id.ll_add_image).performClick();
        View stickers = screen.findViewById(R.id.sl_sticker_layout);
        // Idling and then drawing a frame lays out the new sticker, so the sticker layout has a
        // size and a screen position to aim at.
        idle(10);
        drawFrame(screen);
        int[] at = new int[2];
        stickers.getLocationOnScreen(at);
        // The drag starts at the middle of the sticker layout, where the new sticker sits. bottom
        // is 10 px above the layout's lower edge, which is inside the trash zone.
        float x = at[0] + stickers.getWidth() / 2f, y = at[1] + stickers.getHeight() / 2f, bottom = at[1] + stickers.getHeight() - 10;
        float aboveTrash = bottom - screen.dip2px(100);   // the zone is the layout's bottom 100dp, on screen
        swipe(screen, MotionEvent.ACTION_DOWN, x, y);
        swipe(screen, MotionEvent.ACTION_MOVE, x, aboveTrash);
        // Above the zone the hint shows its drag text. The next move, into the zone, switches it
        // to the release text.
        assertEquals("拖动到此处删除", ((TextView) screen.findViewById(R.id.tv_trash_hint)).getText().toString());
        swipe(screen, MotionEvent.ACTION_MOVE, x, bottom);
        assertEquals("松手即可删除", ((TextView) screen.findViewById(R.id.tv_trash_hint)).getText().toString());
        swipe(screen, MotionEvent.ACTION_UP, x, bottom);
        // A fresh down event at the drop point, in the layout's own coordinates, is not consumed,
        // because the sticker that was there is gone.
        assertFalse("the sticker is gone", stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - at[0], bottom - at[1], 0)));

        // a text sticker typed on the text screen
        screen.findViewById(R.id.ll_add_text).performClick();
        typeOnTextScreen(screen, "开业大酬宾");
        RelativeLayout texts = screen.findViewById(R.id.rl_container);
        // Text stickers become children of rl_container in the order they are added, so child 0 is
        // the first one typed.
        assertEquals("开业大酬宾", ((TextStickerView) texts.getChildAt(0)).getmText());

        screen.findViewById(R.id.tv_share).performClick();
        // Sharing exports the poster, and the editor finishes only after the upload. The server's
        // last batch upload is therefore this poster.
        waitUntil(screen::isFinishing);
        String stored = server().lastRequest("/core/upload/batchUploadGuard").files.get(0);
        // filePath in the result is the stored file's server URL, built from the name the server
        // gave the upload.
        assertEquals(server().url() + "/files/" + stored, result(screen, Activity.RESULT_OK).getStringExtra("filePath"));
        assertNotNull(server().file(stored));
    }

    @Test
    public void editingTheFirstTextStickerChangesItsTextAndTheSecondKeepsItsOwn() {
        PosterEditActivity screen = shown(poster());
        screen.findViewById(R.id.ll_add_text).performClick();
        typeOnTextScreen(screen, "开业大酬宾");
        screen.findViewById(R.id.ll_add_text).performClick();
        typeOnTextScreen(screen, "欢迎咨询");
        RelativeLayout texts = screen.findViewById(R.id.rl_container);
        TextStickerView first = (TextStickerView) texts.getChildAt(0), second = (TextStickerView) texts.getChildAt(1);

        // a tap on the first sticker opens the text screen again, to edit it
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap. The tap reopens the text screen
        // for this sticker instead of adding a new one.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        typeOnTextScreen(screen, "全场八折");
        // There are still two children: the edit changed the first sticker in place and left the
        // second one alone.
        assertEquals(2, texts.getChildCount());
        assertEquals("全场八折", first.getmText());
        assertEquals("欢迎咨询", second.getmText());
    }

    @Test
    public void aPosterOnTheCallersOwnPictureLeavesThatPictureInPlaceWhenClosed() throws Exception {
        // The caller's picture is created in the picture directory and passed as a local path
        // instead of a URL.
        File own = pictureDir("own.png");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // navigation(host) only records the start on the host. The editor is then built from that
        // recorded intent, so the test controls its lifecycle.
        poster().withStringArrayList("imageUrl", new ArrayList<>(Arrays.asList(own.getPath()))).navigation(host);
        ActivityController<PosterEditActivity> poster = Robolectric.buildActivity(PosterEditActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitUntil(() -> ((ImageView) poster.get().findViewById(R.id.iv_bg)).getDrawable() != null);

        // The editor is paused, stopped and destroyed in turn, and the caller's file must still
        // exist afterwards.
        poster.pause().stop().destroy();
        assertTrue("the caller's picture is still there", own.exists());
    }

    @Test
    public void aNewBackgroundGetsANewShareIdAndQrCodeAndASharedPosterCountsAsAShareTask() {
        String link = server().url() + "/m/poster?id=";
        // The counts are taken before opening, so the waits below look for exactly one new request
        // of each kind, whatever earlier tests sent.
        int records = server().requests("/core/upload/updateUploadRecord").size(), shares = server().requests("/b/prizetask/share").size();
        // againCreateQrcodeUrl ends in id=0. After a background change, the QR text is expected to
        // carry the new record id instead.
        PosterEditActivity screen = shown(poster().withBoolean("needShare", true).withString("againCreateQrcodeUrl", link + "0")
                .withStringArrayList("shareTextList", new ArrayList<>(Arrays.asList("新店开业，欢迎咨询"))));
        // Switching to the second background adds one upload record. Its id then appears in the QR
        // code request.
        screen.findViewById(R.id.rl_switch_right).performClick();
        waitUntil(() -> server().requests("/core/upload/updateUploadRecord").size() == records + 1);   // the poster, kept under the new id
        String id = server().lastRequest("/core/upload/updateUploadRecord").params.getString("id");
        assertEquals(link + id, server().lastRequest("/core/qrcode/getQrCodeUrl").params.getString("text"));

        screen.findViewById(R.id.tv_share).performClick();
        View window = screen.getWindow().getDecorView();
        waitUntil(() -> window.findViewById(R.id.rl_share_wechat) != null);
        // Sharing adds no new record: the last record still has the id from the background change.
        assertEquals(id, server().lastRequest("/core/upload/updateUploadRecord").params.getString("id"));
        // The share text puts the shop name, the first shareTextList entry, the contact name and
        // the phone on separate lines.
        assertEquals("阳光家政\n新店开业，欢迎咨询\n联系人：张丽\n手机号：13900000001", ((EditText) window.findViewById(R.id.et_share_text)).getText().toString());
        window.findViewById(R.id.rl_share_wechat).performClick();
        // WeChat's answer reaches the app as its callback broadcast (BasisWXEntryActivity)
        idle(500);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.bm001.arena.rn.pg.bm.module.callbackReceiver")
                .putExtra("success", true).putExtra("message", "分享成功"));
        waitUntil(() -> server().requests("/b/prizetask/share").size() == shares + 1);
        // The share-task request carries type 2 for this poster share.
        assertEquals(2, server().lastRequest("/b/prizetask/share").params.getIntValue("type"));
    }
}
