package com.bm001.arena.android.action.selectNation;

import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.android.action.ActionTests.result;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectNationActivityTest {
    private static final String NATIONS = "[{\"id\":3,\"name\":\"中国\",\"cinitial\":\"Z\"},{\"id\":1,\"name\":\"澳大利亚\",\"cinitial\":\"A\"},"
            + "{\"id\":2,\"name\":\"巴西\",\"cinitial\":\"B\"},{\"id\":4,\"name\":\"阿根廷\",\"cinitial\":\"A\"}]";

    @Before
    public void cachedList() throws Exception {
        currentAppForRouter();
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "contryList.json").toPath(), NATIONS.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theListIsGroupedByInitialAndAPickReturnsTheNation() {
        SelectNationActivity screen = openRoute(ARouter.getInstance().build("/nativeAction/SelectNation"), 9997);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter() != null);
        list.layout(0, 0, 480, 4000);

        assertEquals("A", text(list, 0, R.id.tv_tag));
        assertEquals("B", text(list, 3, R.id.tv_tag));
        // the letter bar scrolls the list to the letter's header
        screen.findViewById(R.id.slide).layout(0, 0, 20, 270);
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.slide).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 255, 0));
        assertEquals("Z", ((TextView) screen.findViewById(R.id.tv_select_tag_box)).getText().toString());

        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_name_container).performClick();
        assertEquals("巴西", JSON.parseObject(result(screen, Activity.RESULT_OK).getStringExtra("nation")).getString("name"));
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
