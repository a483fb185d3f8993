/*
 * Covers the signature pad, opened from an RN page's extra module after a fresh RN start and a
 * sign-in. Each test simulates a finger stroke on the pad, feeds the page's result back to the RN
 * page and checks the JS answer. The answer is one of three: an uploaded PNG's server URL, a local
 * PNG path under the image cache when upload is off, or a cancel message after back. Confirming
 * after the pad has been cleared is refused with a toast.
 */
package com.bm001.arena.android.action.signature;

import static com.bm001.arena.android.action.ActionTests.swipe;
import static com.bm001.arena.app.page.RNActivityTest.freshRN;
import static com.bm001.arena.app.page.RNActivityTest.js;
import static com.bm001.arena.app.page.RNActivityTest.module;
import static com.bm001.arena.app.page.RNActivityTest.openRendered;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static com.bm001.ehome.AppTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bm001.arena.android.action.R;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.pg.bm.module.BMModulesTest.Answer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {
    private RNActivity mPage;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void openAnRNPageSignedIn() {
        freshRN();
        open(signIn("zhangli"));
        // Opens StaffSelect with a reqeustCode of 101 and renders it, so its extra module can
        // start pages.
        RNActivity.openRNPage("StaffSelect", "员工列表", "0xe65b", null, Collections.singletonMap("reqeustCode", 101), null);
        mPage = openRendered();
    }

    /** JS opens the signature page; returns the page shown. */
    private SignatureActivity openSignature(String args, Answer answer) {
        ((BMExtraModule) module(mPage, "extra")).openUri(js(args), answer);
        // openUri starts the signature page, and the next started intent is opened as a live
        // screen.
        return open(nextStarted());
    }

    /** The user signs with a finger across the pad. */
    private static void sign(SignatureActivity screen) {
        View pad = screen.findViewById(R.id.sv_signature);
        int[] at = new int[2];
        pad.getLocationOnScreen(at);
        // Down, move and up from (20,20) to (120,60), relative to the pad's screen position, make
        // one stroke.
        swipe(screen, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        swipe(screen, MotionEvent.ACTION_MOVE, at[0] + 120, at[1] + 60);
        swipe(screen, MotionEvent.ACTION_UP, at[0] + 120, at[1] + 60);
    }

    /** The page's result as the RN page receives it. */
    private void answerJs(SignatureActivity screen) {
        // The page's own intent serves as the request when its result code and data are delivered
        // to the RN page.
        shadowOf(mPage).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void anEmptyPadIsRefusedAndADrawnSignatureIsUploadedAndItsUrlAnswersJs() throws Exception {
        Answer answer = new Answer();
        SignatureActivity screen = openSignature("{key:'NTSignature'}", answer);
        sign(screen);
        // Clearing after a stroke leaves the pad empty. Confirming then shows a toast, and the
        // page stays open.
        tap(screen, "清除");
        tap(screen, "确定");
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        sign(screen);
        tap(screen, "确定");
        // Upload is on when no value is given, and the page finishes only after the upload.
        waitUntil(screen::isFinishing);
        answerJs(screen);
        String stored = server().lastRequest("/core/upload/batchUploadGuard").files.get(0);
        // JS receives a null error and the stored file's server URL.
        assertEquals("[null, {value=" + server().url() + "/files/" + stored + "}]", answer.value);
        // The stored bytes start with the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(server().file(stored).bytes, 4));
    }

    @Test
    public void withoutUploadTheLocalPngAnswersJsAndBackAnswersCancel() throws Exception {
        Answer local = new Answer(), back = new Answer();
        SignatureActivity screen = openSignature("{key:'NTSignature',value:{needUploadImage:false}}", local);
        sign(screen);
        tap(screen, "确定");
        answerJs(screen);
        // The regex takes the value out of the answer's printed form.
        String path = local.value.replaceAll("^\\[null, \\{value=(.*)\\}\\]$", "$1");
        assertTrue(local.value, path.startsWith(CacheApplication.getInstance().getArenaImageCache()) && path.endsWith(".png"));
        assertEquals((byte) 0x89, Files.readAllBytes(new File(path).toPath())[0]);

        // A second page is used for back: leaving without signing answers JS with an error message
        // and no value.
        screen = openSignature("{key:'NTSignature'}", back);
        screen.onBackPressed();
        answerJs(screen);
        assertEquals("[{message=取消操作}, null]", back.value);
    }
}
