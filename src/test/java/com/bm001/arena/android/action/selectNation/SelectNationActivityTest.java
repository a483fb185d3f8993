/*
 * Opens the nation picker from an RN page's extra module and waits for the nation list downloaded
 * from the test server. It checks the grouping by initial letter, the side letter bar, and the
 * pick that is returned to JS. It also checks that a second open reads the saved list without
 * downloading it again.
 */
package com.bm001.arena.android.action.selectNation;

import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.app.page.RNActivityTest.js;
import static com.bm001.arena.app.page.RNActivityTest.module;
import static com.bm001.arena.app.page.RNActivityTest.openRNPage;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.pg.bm.module.BMModulesTest.Answer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectNationActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the test, so the server exists before the picker asks for its list.
        server();
    }

    @Test
    public void aFreshInstallDownloadsTheListGroupedByInitialAPickReachesRNAndTheNextOpenUsesTheCache() {
        RNActivity page = openRNPage("StaffSelect");
        Answer nation = new Answer();
        ((BMExtraModule) module(page, "extra")).openUri(js("{key:'NTSelectNation'}"), nation);
        // openUri starts the picker for result. Its intent is kept so the picker's result can be
        // delivered back to the RN page with it.
        Intent picker = nextStarted();
        SelectNationActivity screen = open(picker);
        RecyclerView list = shown(screen);

        // Each row shows its group's initial: row 0 is in A, row 3 in B and row 5 in F.
        assertEquals("A", text(list, 0, R.id.tv_tag));
        assertEquals("B", text(list, 3, R.id.tv_tag));
        assertEquals("F", text(list, 5, R.id.tv_tag));
        // the letter bar scrolls the list to the letter's header
        screen.findViewById(R.id.slide).layout(0, 0, 20, 270);
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.slide).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 255, 0));
        assertEquals("Z", ((TextView) screen.findViewById(R.id.tv_select_tag_box)).getText().toString());

        // Row 4 is 巴西, as the answer checked below shows.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_name_container).performClick();
        shadowOf(page).receiveResult(picker, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The answer is the callback's argument list: a null error first, then a map whose value
        // holds the picked nation.
        assertTrue(nation.value, nation.value.startsWith("[null, {value={") && nation.value.contains("name=巴西"));

        // the download is kept: the next open shows it with no request
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "contryList.json").exists());
        // Opening again by route reads the saved file. Row 14 of that list is 中国.
        assertEquals("中国", text(shown(openRoute(ARouter.getInstance().build("/nativeAction/SelectNation"), 9997)), 14, R.id.tv_name));
        // One request over both opens shows that the second open did not download.
        assertEquals(1, server().requests("/appimage/contryList.json").size());
    }

    private static RecyclerView shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter() != null);
        // A tall fixed frame makes the RecyclerView bind all the rows checked here, up to position
        // 14. findViewHolderForAdapterPosition then returns a holder for each of them.
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
