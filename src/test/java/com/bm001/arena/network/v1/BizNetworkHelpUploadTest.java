/*
 * Uploads files from the app's files directory through BizNetworkHelp.uploadFile against the test
 * server, after signing in. upload blocks on a CompletableFuture for up to 20 seconds. It returns
 * either the URLs from success or a one-item list holding the error message, so both outcomes
 * compare as lists. storedNames maps each URL's last path segment to the name the server stored
 * that file under.
 */
package com.bm001.arena.network.v1;

import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BizNetworkHelpUploadTest {
    private File mDir;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void signedIn() {
        signIn("zhangli");
        mDir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private String file(String name) throws Exception {
        // Writes the name itself as the content, so a stored file's bytes show which source it
        // came from; returns the written path as a string.
        return Files.write(new File(mDir, name).toPath(), name.getBytes("UTF-8")).toString();
    }

    /** The URLs the upload answers (or its error message), in order. */
    private static List<String> upload(List<String> paths, boolean oss) throws Exception {
        CompletableFuture<List<String>> answer = new CompletableFuture<>();
        BizNetworkHelp.getInstance().uploadFile(paths, false, oss, new IUploadFileCallback() {
            @Override
            public void success(List<String> urls) {
                answer.complete(urls);
            }

            @Override
            public void error(String msg) {
                answer.complete(Arrays.asList(msg));
            }
        });
        // get throws a TimeoutException, failing the test, if neither callback runs within 20
        // seconds.
        return answer.get(20, TimeUnit.SECONDS);
    }

    private static List<String> storedNames(List<String> urls) {
        List<String> names = new ArrayList<>();
        for (String url : urls) names.add(server().file(url.substring(url.lastIndexOf('/') + 1)).fileName);
        return names;
    }

    @Test
    public void eachFileIsUploadedAndTheUrlsComeBackInOrderAChineseNameGoingAsACopy() throws Exception {
        List<String> urls = upload(Arrays.asList(file("a.jpg"), "file://" + file("b.png"), file("合同.pdf")), false);
        assertEquals(Arrays.asList("a.jpg", "b.png"), storedNames(urls).subList(0, 2));
        // The Chinese-named file is stored as digits plus its extension; stripping the leading
        // digits leaves .pdf.
        assertEquals(".pdf", storedNames(urls).get(2).replaceAll("^[0-9]+", ""));
        // Its content still reads 合同.pdf, so the original bytes were sent under the new name.
        assertEquals("合同.pdf", new String(server().file(urls.get(2).substring(urls.get(2).lastIndexOf('/') + 1)).bytes, "UTF-8"));
    }

    @Test
    public void aFileThatCanNotBeSentIsLeftOutAndNoneSentIsAnError() throws Exception {
        // gone.jpg is never written, so only c.jpg reaches the server and the upload still
        // succeeds.
        assertEquals(Arrays.asList("c.jpg"), storedNames(upload(Arrays.asList(new File(mDir, "gone.jpg").getPath(), file("c.jpg")), false)));
        assertEquals(Arrays.asList("上传文件失败"), upload(Arrays.asList(new File(mDir, "gone.jpg").getPath()), false));
    }
}
