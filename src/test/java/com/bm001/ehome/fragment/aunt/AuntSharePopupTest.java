/*
 * Opens the share popup of the first aunt row on the aunt tab and checks what it shows and sends.
 * The card previews' names and the QR codes decoded from their images change with the shop-info
 * toggle. The share buttons are checked by what each one leaves behind: the last share action, a
 * cached card image, the clipboard text, or an SMS intent. The screen, taps and waits come from
 * the helpers of the aunt row test, and the popup is opened again wherever a button has closed it.
 */
package com.bm001.ehome.fragment.aunt;

import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.fragment.aunt.AuntHolderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.ehome.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The share popup of an aunt row: card previews with their QR codes, and the share buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AuntSharePopupTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openPopup() {
        // The last share action is static, so it is cleared before each test and a share from an
        // earlier test cannot satisfy a wait.
        ShareAction.sLastShared = null;
        new AuntHolderTest().openAuntTab();
        sharePopup();
    }

    static void sharePopup() {
        // Taps the first shown share button and waits until the popup's cancel button appears.
        tap(shown(R.id.stv_share).get(0));
        until(() -> !shown(R.id.tv_cancel).isEmpty());
    }

    static View in(int containerId, int id) {
        // Looks up the id inside one container, so the same view id in the web and simple card
        // previews can be told apart.
        return main.getWindow().getDecorView().findViewById(containerId).findViewById(id);
    }

    /** What the QR code of a card preview reads, once it reads the given part (the preview reloads its code). */
    static String qr(int containerId, String part) {
        ImageView iv = (ImageView) in(containerId, R.id.iv_qrcode);
        String[] read = new String[1];
        // Polls until the decoded text holds the part, because the preview reloads its code; the
        // array keeps the last decoded text for the return.
        until(() -> (read[0] = read(iv.getDrawable())) != null && read[0].contains(part));
        return read[0];
    }

    private static String read(Drawable d) {
        // Returns null when the drawable is not a bitmap or no QR code can be decoded, which keeps
        // the caller polling.
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    static String clipboard() {
        // Reads the text of the first item of the primary clip.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void previewsFollowTheShopInfoToggleAndWeChatGetsTheCardLink() {
        tap("点击预览家政员名片");
        assertEquals("刘", ((TextView) in(R.id.fl_web_container, R.id.tv_name)).getText().toString());
        // The web card starts with shop info hidden, and its code carries the aunt's id.
        assertTrue(qr(R.id.fl_web_container, "showShopInfo=false").contains("auntId=A004"));

        tap("简版简历");
        assertFalse(in(R.id.fl_web_container, R.id.tv_name).isShown());
        tap("显示门店信息");
        // With shop info shown, the simple card's name starts with the full name followed by a
        // space.
        assertTrue(((TextView) in(R.id.fl_simple_container, R.id.tv_name)).getText().toString().startsWith("刘丽娟 "));
        qr(R.id.fl_simple_container, "showShopInfo=true");
        qr(R.id.fl_web_container, "showShopInfo=true");

        tap("微信");
        // The success toast is waited for because sharing completes after the tap.
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.sLastShared.getPlatform());
        UMWeb web = (UMWeb) ShareAction.sLastShared.getMedia();
        assertEquals("[刘丽娟]育儿嫂", web.getTitle());
        assertTrue(web.toUrl().contains("auntId=A004") && web.toUrl().contains("showShopInfo=true"));
        // No cancel button is shown, so the popup closed after sharing.
        assertTrue(shown(R.id.tv_cancel).isEmpty());
    }

    @Test
    public void cardImageCopyLinkAndSmsButtons() {
        tap("分享名片到\n朋友圈");
        until(() -> ShareAction.sLastShared != null && ShareAction.sLastShared.getMedia() instanceof UMImage);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.sLastShared.getPlatform());
        // Sharing the card image leaves exactly one JPEG in the external cache directory.
        assertEquals(1, main.getExternalCacheDir().listFiles((d, name) -> name.endsWith(".jpg")).length);
        assertTrue(clipboard().startsWith("姓名：刘\n"));

        // The previous button closed the popup, so it is opened again before the next tap.
        sharePopup();
        tap("复制简历\n链接");
        assertTrue(clipboard().contains("这是电子简历，点击查看吧：链接https://static.resume-share.example/"));

        sharePopup();
        RecyclerView buttons = (RecyclerView) shown(R.id.rv_share_btn_list).get(0);
        // Scrolling to position 5 brings the SMS button into the list, and the wait then checks
        // that its label is shown before tapping it.
        buttons.scrollToPosition(5);
        until(() -> text(R.id.rv_share_btn_list).contains("短信"));
        tap("短信");
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS intent goes to the aunt's number, and its body holds the card link with the
        // aunt's id.
        assertEquals("smsto:13700000004", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("auntId=A004"));
    }
}
