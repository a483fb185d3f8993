/*
 * Robolectric tests for the article editor opened through its router path. They cover saving a new
 * article step by step, a tag answer that has no list, and loading an existing article to update
 * it. Each test starts signed in with media permissions and a picture folder, then drives taps and
 * checks toasts, returned results and the requests the test server received. Shared server data
 * changed by a test is restored in a finally block.
 */
package com.bm001.arena.android.action.article;

import static com.bm001.arena.android.action.ActionTests.grantMedia;
import static com.bm001.arena.android.action.ActionTests.openRoute;
import static com.bm001.arena.android.action.ActionTests.pictureDir;
import static com.bm001.arena.android.action.ActionTests.result;
import static com.bm001.arena.android.action.ActionTests.type;
import static com.bm001.ehome.AppTestSupport.callsInFlight;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.action.R;
import com.bm001.arena.widget.message.MessageManager;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddArticleActivityTest {

    @BeforeClass
    public static void startServer() {
        // server() is touched once, before any test method runs.
        server();
    }

    @Before
    public void signedIn() throws Exception {
        // Runs before each test. pictureDir also points the picture.dir property at a fresh folder
        // holding cover.png.
        signIn("zhangli");
        grantMedia();
        pictureDir("cover.png");
    }

    private static AddArticleActivity openArticle(String id) {
        // An empty id opens a new article; a non-empty id opens that article for editing. Request
        // code 9999 starts the screen for a result, which result() reads back later.
        return openRoute(ARouter.getInstance().build("/nativeAction/AddArticle").withString("id", id)
                .withIntegerArrayList("action", new ArrayList<>(Arrays.asList(1, 1, 1, 1, 1, 1))), 9999);
    }

    private static String saveHint(Activity screen) {
        // Taps save and returns the latest toast, which names the first field still missing.
        screen.findViewById(R.id.tv_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewArticleNeedsTagTitleCoverAndTextAndIsAddedOnTheServer() throws Exception {
        AddArticleActivity screen = openArticle("");
        // Validation goes in a fixed order (tag, title, cover, content), and each save reports
        // only the first gap.
        assertEquals("请选择文章标签", saveHint(screen));

        screen.findViewById(R.id.ll_choose_tag_btn).performClick();
        // The tag chooser is started for a result. The test opens it itself, then hands its result
        // code and intent back to the editor, as the system would.
        ShadowActivity.IntentForResult tagScreen = shadowOf(screen).getNextStartedActivityForResult();
        ChooseArticleTagActivity tags = open(tagScreen.intent);
        RecyclerView grid = tags.findViewById(R.id.rv_tag_list);
        // The test waits until the grid shows four rows, then taps the label in the second row.
        waitUntil(() -> grid.getChildCount() == 4);
        grid.getChildAt(1).findViewById(R.id.tv_name).performClick();
        shadowOf(screen).receiveResult(tagScreen.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("育儿知识", ((TextView) screen.findViewById(R.id.tv_tag)).getText().toString());

        assertEquals("请输入文章标题", saveHint(screen));
        ((EditText) screen.findViewById(R.id.et_title)).setText("宝宝辅食怎么做");
        assertEquals("请选择文章封面图", saveHint(screen));

        screen.findViewById(R.id.btn_choose_cover).performClick();
        // Choosing a cover starts the crop screen asynchronously, so the test waits for it before
        // taking it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        cropAsTheUserFramedIt(screen, shadowOf(screen).getNextStartedActivityForResult());
        waitUntil(() -> "添加封面图成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored name of the uploaded cover is kept to check coverImg later.
        String cover = server().lastRequest("/core/upload/batchUploadGuard").files.get(0);

        assertEquals("请输入文章内容", saveHint(screen));
        // type() delivers the HTML through the editor page's callback URL, as if it had been typed
        // there.
        type(screen.findViewById(R.id.editor), "<p>蔬菜泥从6个月开始添加。</p>");
        screen.findViewById(R.id.tv_save).performClick();
        waitUntil(screen::isFinishing);

        JSONObject sent = server().lastRequest("/b/article/addArticle").params;
        // The chosen tag arrives as cate 2; get is used so that its JSON type is not forced.
        assertEquals("宝宝辅食怎么做|2|<p>蔬菜泥从6个月开始添加。</p>", sent.getString("title") + "|" + sent.get("cate") + "|" + sent.getString("content"));
        // coverImg must be the server base URL followed by /files/ and the uploaded name.
        assertEquals(server().url() + "/files/" + cover, sent.getString("coverImg"));
        // The editor hands back the saved article as a map under the AddArticle extra, with
        // RESULT_OK.
        java.util.Map<?, ?> saved = (java.util.Map<?, ?>) result(screen, Activity.RESULT_OK).getSerializableExtra("AddArticle");
        assertEquals("育儿知识", saved.get("cateName"));
    }

    @Test
    public void aTagAnswerWithoutAListClosesTheTagChoosersLoadingDialog() {
        AddArticleActivity screen = openArticle("");
        // Removing articleCates makes the tag query answer without a list; finally puts it back so
        // other tests still see tags.
        Object tags = server().data().remove("articleCates");
        try {
            // The earlier request count lets the wait target exactly this chooser's query. Waiting
            // for no calls in flight lets its answer be handled before the checks.
            int asked = server().requests("/b/article/queryCateList").size();
            screen.findViewById(R.id.ll_choose_tag_btn).performClick();
            ChooseArticleTagActivity chooser = open(shadowOf(screen).getNextStartedActivityForResult().intent);
            waitUntil(() -> server().requests("/b/article/queryCateList").size() == asked + 1 && callsInFlight() == 0);
            assertFalse("加载中 is closed", MessageManager.isShowMessageView());
            assertEquals(0, ((RecyclerView) chooser.findViewById(R.id.rv_tag_list)).getChildCount());
        } finally {
            server().data().put("articleCates", tags);
        }
    }

    @Test
    public void anExistingArticleIsLoadedAndSavedAsAnUpdate() {
        AddArticleActivity screen = openArticle("AR001");
        EditText title = screen.findViewById(R.id.et_title);
        // The article arrives from the server after the screen opens, so the test waits for the
        // title to fill in.
        waitUntil(() -> title.length() > 0);
        assertEquals("夏季空调清洗小窍门", title.getText().toString());
        assertEquals("家政技巧", ((TextView) screen.findViewById(R.id.tv_tag)).getText().toString());

        title.setText("空调清洗三步走");
        screen.findViewById(R.id.tv_save).performClick();
        waitUntil(screen::isFinishing);
        // A non-empty id sends the save to updateArticle, carrying that id.
        assertEquals("AR001", server().lastRequest("/b/article/updateArticle").params.getString("id"));
        java.util.Map<?, ?> saved = (java.util.Map<?, ?>) result(screen, Activity.RESULT_OK).getSerializableExtra("AddArticle");
        assertEquals("空调清洗三步走", saved.get("title"));
    }

    /**
     * UCrop's crop screen opens, but its crop runs on the picture's transform matrix, which Robolectric's graphics
     * don't compute here; the test plays the screen: the framed picture written to the asked output, RESULT_OK.
     */
    static void cropAsTheUserFramedIt(Activity screen, ShadowActivity.IntentForResult crop) throws Exception {
        // Both extras are file URIs, so getPath yields file paths. Files.copy throws if the output
        // file already exists, and the copy stands in for the framed picture that crop would
        // leave.
        Uri in = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(in.getPath()).toPath(), new File(out.getPath()).toPath());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }
}
