/*
 * Drives the rich-text editor screen through its toolbar. A picture tap before any text only
 * warns; after that a picture and a video are uploaded and inserted into the editor's web view by
 * JavaScript, a style row applies bold, and save returns the HTML. Each step's outcome is read
 * from toasts, upload requests on the test server and the last JavaScript the web view evaluated.
 */
package com.bm001.arena.android.action.article;

import static com.bm001.arena.android.action.ActionTests.grantMedia;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.android.action.ActionTests.pictureDir;
import static com.bm001.arena.android.action.ActionTests.result;
import static com.bm001.arena.android.action.ActionTests.type;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.action.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RichTextEditActivityTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Waits past the tap throttle, taps the tool's icon and, when a toast is given, waits until
     * that toast shows; null skips the wait.
     */
    private static void tapTool(RecyclerView row, int index, String toast) {
        idle(500);   // taps closer than 400 ms are dropped
        row.getChildAt(index).findViewById(R.id.iv_icon).performClick();
        if (toast != null) {
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void picturesAndVideosGoInUploadedAndTheHtmlComesBack() throws Exception {
        signIn("zhangli");
        grantMedia();
        File dir = pictureDir("photo.png").getParentFile();
        // clip.mp4 is written in the same folder as photo.png, and the video step later checks
        // that this file was uploaded.
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Started for a result with code 9998. An empty richText opens a blank editor, and
        // pageTitle becomes the header checked next.
        RichTextEditActivity screen = openRoute(ARouter.getInstance().build("/nativeAction/RichTextEdit").withString("pageTitle", "服务介绍")
                .withString("contentTitle", "介绍内容").withString("richText", "")
                .withIntegerArrayList("action", new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1, 1))), 9998);
        assertEquals("服务介绍", ((TextView) screen.findViewById(R.id.tv_page_title)).getText().toString());
        RichEditor editor = screen.findViewById(R.id.editor);
        RecyclerView tools = screen.findViewById(R.id.rv_tool_1);

        // Tool 0 adds a picture, but only once text exists, so this first tap yields only the
        // warning toast.
        tapTool(tools, 0, "添加图片之前请输入文本");
        type(editor, "<p>保洁服务包含全屋清洁和家电清洗</p>");
        tapTool(tools, 0, "添加文章图片成功");
        String picture = server().lastRequest("/core/upload/batchUploadGuard").files.get(0);
        // The inserted image's URL is the server base, /files/ and the upload's stored name. It is
        // checked by prefix because more arguments follow it.
        assertTrue(shadowOf(editor).getLastEvaluatedJavascript().startsWith("javascript:RE.insertImageW('" + server().url() + "/files/" + picture));
        tapTool(tools, 1, "添加文章视频成功");
        // The stored file name is cut to its last path segment to compare with the written
        // clip.mp4.
        assertEquals("clip.mp4", server().file(server().lastRequest("/core/upload/batchUploadGuard").files.get(0)).fileName.replaceAll(".*/", ""));
        assertTrue(shadowOf(editor).getLastEvaluatedJavascript().startsWith("javascript:RE.insertVideoW("));
        tapTool(tools, 2, null);   // 字形 opens its row: 加粗 first
        RecyclerView styles = screen.findViewById(R.id.rv_tool_2);
        // A short idle lets the style row lay out its items before the first one is tapped.
        idle(100);
        styles.getChildAt(0).findViewById(R.id.tv_name).performClick();
        assertEquals("javascript:RE.setBold();", shadowOf(editor).getLastEvaluatedJavascript());

        screen.findViewById(R.id.tv_save).performClick();
        // Save hands back, under the RichTextEdit extra with RESULT_OK, the HTML the page last
        // reported, here the text typed earlier.
        assertEquals("<p>保洁服务包含全屋清洁和家电清洗</p>", result(screen, Activity.RESULT_OK).getStringExtra("RichTextEdit"));
    }
}
