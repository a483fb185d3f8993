/*
 * Signed-in Robolectric tests of the microsite page that opens from the workspace tile. The
 * @Before step seeds the route config, signs in, waits for the main shop and for the visit-count
 * request, and records the site link built from the content-mapping request. It then opens the
 * share panel. Each test therefore starts with the panel open, and checks the loaded URL and the
 * share buttons, the panel's position, or saving the QR code.
 */
package com.bm001.ehome.page;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.mine.SignedInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MicrositeActivityTest extends SignedInTestBase {
    private MicrositeActivity mSite;
    /**
     * The expected site link is the server's /site page, with the content sent to
     * /core/contentmapping/add as the query and the index route after '#'.
     */
    private String mLink;

    /** Signed in (我的 not visited: the main page loads the shop), the workspace's 微官网 tile opens the page; it gets its links, then share is tapped. */
    @Before
    public void openSiteAndShare() {
        // Seeds the cached h5 route config so the micrositePre route points at this server's /site
        // page; mLink is built on that same base.
        CacheApplication.getInstance().refreshSpCache("h5RouteConfig", String.class, "[{name:'micrositePre',route:'" + server().url() + "/site'}]", false);
        // Counted before signing in, so the wait below sees the visit-count request that opening
        // the site adds.
        int visits = server().requests("/b/microwebsitevisit/queryCount").size();
        MainActivity main = open(signIn("zhangli"));
        // The tile depends on the main shop, so the tap waits until the shop has loaded.
        waitUntil(() -> UserInfoManager.getInstance().getUserMainShop() != null);
        tap(main, "微官网");
        mSite = open(nextStarted());
        waitUntil(() -> server().requests("/b/microwebsitevisit/queryCount").size() > visits);
        // For example, content 'a=1' gives <server>/site?a=1#/pages/index/index.
        mLink = server().url() + "/site?" + server().lastRequest("/core/contentmapping/add").params.getString("content") + "#/pages/index/index";
        tap(mSite, "分享官网");
    }

    @Test
    public void theSiteOfTheShopAndUserLoadsAndShareOffersEightWaysWithTheMiniProgramLink() {
        // The web view loads the same link with &isApp=1 inserted before the fragment, e.g.
        // /site?a=1&isApp=1#/pages/index/index.
        assertEquals(mLink.replace("#", "&isApp=1#"), ((TbsBridgeWebView) mSite.findViewById(R.id.webView)).getUrl());
        assertTrue(mLink.contains("shopCode=S1001&company=C1001&shop=S1001&recommend=U1001&shopName="));
        ViewGroup buttons = mSite.getWindow().getDecorView().findViewById(R.id.rv_share_btn_list);
        // The panel's buttons are filled in after the tap, so the test waits until all eight are
        // present.
        waitUntil(() -> buttons.getChildCount() == 8);
        tap(mSite, "复制小程序\n链接");
        // substring(3) drops the first three characters of the query, leaving the id that the
        // copied link must end with.
        String id = server().lastRequest("/core/wechatminiwxa/generateUrlLink").params.getString("query").substring(3);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server().url() + "/m/" + id, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theSharePanelSitsAtTheBottomOfTheWindow() {
        View decor = mSite.getWindow().getDecorView(), cancel = decor.findViewById(R.id.tv_cancel);
        int[] at = new int[2];
        waitUntil(() -> cancel.getHeight() > 0);
        cancel.getLocationInWindow(at);
        // The bottom of the cancel button equals the decor height, which puts the panel flush with
        // the window's bottom edge.
        assertEquals(decor.getHeight(), at[1] + cancel.getHeight());
    }

    @Test
    public void savingTheWebsiteCodeAsksTheServerForTheCodeOfTheSharedLinkAndSavesIt() {
        // Granted first, because saving the image to storage needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(mSite, "保存网站\n二维码");
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(mLink, server().lastRequest("/core/qrcode/getQrCodeUrl").params.getString("text"));
    }
}
