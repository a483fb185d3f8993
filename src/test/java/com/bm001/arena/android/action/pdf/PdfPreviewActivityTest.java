/*
 * Drives the PDF preview route against the test server. It opens two documents by URL, with a
 * title and a JSON list of two share buttons, and waits for the first document's pages. It then
 * switches to the second document and shares once through the share dialog and once through the
 * second configured bottom button. Each share counts as done when the success toast appears.
 */
package com.bm001.arena.android.action.pdf;

import static com.bm001.arena.android.action.ActionTests.find;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.tap;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfPreviewActivityTest {

    @Test
    public void theDocumentsPagesShowAndTheShareButtonsShare() {
        server();
        currentAppForRouter();
        // The test expects contract.pdf to show one page and report.pdf, whose URL carries
        // pages=3, to show three.
        String doc = server().url() + "/doc/";
        PdfPreviewActivity screen = openRoute(ARouter.getInstance().build("/nativeAction/PdfPreview")
                .withStringArrayList("url", new ArrayList<>(Arrays.asList(doc + "contract.pdf", doc + "report.pdf?pages=3")))
                .withString("title", "服务合同").withString("desc", "请查看").withBoolean("share", true)
                .withString("bottonConfigValue", "[{\"name\":\"发给客户\",\"platform\":\"WEIXIN\",\"title\":\"合同\",\"url\":\"" + doc + "contract.pdf\"},"
                        + "{\"name\":\"发朋友圈\",\"platform\":\"WEIXIN_CIRCLE\",\"title\":\"合同\",\"url\":\"" + doc + "contract.pdf\"}]"), -1);
        assertEquals("服务合同", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView pages = find(screen.findViewById(R.id.pdfView), ListView.class);
        // The pages fill a ListView nested inside the PDF view. The adapter appears later, so the
        // test polls until it exists and holds contract.pdf's single page.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);

        // The right switch moves to the next URL in the list. The same ListView then holds
        // report.pdf's three pages.
        screen.findViewById(R.id.rl_switch_right).performClick();
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);

        screen.findViewById(R.id.tv_share_btn).performClick();
        // The share button opens a dialog. Tapping the view labelled WEIXIN in the dialog's window
        // picks that platform.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WEIXIN");
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // bottonConfigValue has two entries, so the first bottom button is visible and the second
        // carries the second entry's name.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stv_share_btn1).getVisibility());
        assertEquals("发朋友圈", ((TextView) screen.findViewById(R.id.stv_share_btn2)).getText().toString());
        // Resetting toasts makes the next wait look for a new success toast, not the one left by
        // the dialog share.
        ShadowToast.reset();
        screen.findViewById(R.id.stv_share_btn2).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
