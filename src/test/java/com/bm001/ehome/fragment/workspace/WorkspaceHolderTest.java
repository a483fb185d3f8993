/*
 * Robolectric tests of the workspace, the first tab after sign-in. They cover banner ads,
 * statistics range tabs and balance, the to-do and notification cards, app tiles and the head
 * menu, invite prize popups, and the update check. Each test signs in through openWorkspace, which
 * waits until two app groups and a balance are shown. Results are checked through the intents the
 * app starts and the requests the server records. Some tests change the shared server data;
 * account entries and the launch ad are put back in finally blocks.
 */
package com.bm001.ehome.fragment.workspace;

import static com.bm001.arena.app.page.RNActivityTest.js;
import static com.bm001.arena.basis.pullrefresh.RecyclerListHolderTest.drag;
import static com.bm001.ehome.AppTestSupport.callsInFlight;
import static com.bm001.ehome.AppTestSupport.currentAppForRouter;
import static com.bm001.ehome.AppTestSupport.find;
import static com.bm001.ehome.AppTestSupport.idle;
import static com.bm001.ehome.AppTestSupport.nextStarted;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.server;
import static com.bm001.ehome.AppTestSupport.signIn;
import static com.bm001.ehome.AppTestSupport.tap;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.pg.bm.module.BMBaseModule;
import com.bm001.arena.rn.pg.bm.module.BMExtraModule;
import com.bm001.arena.rn.pg.bm.module.BMModulesTest.Answer;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.page.MicrositeActivity;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceHolderTest {
    /**
     * Set by openWorkspace in each test that needs it.
     */
    private MainActivity mMain;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void setUp() {
        currentAppForRouter();
    }

    /** Signs in and waits for the workspace (the first tab) to show its data. */
    private void openWorkspace() {
        mMain = open(signIn("zhangli"));
        // Two group children and a non-empty balance mark the workspace as loaded.
        waitUntil(() -> ((ViewGroup) view(R.id.ll_group_container)).getChildCount() == 2
                && ((TextView) view(R.id.tv_balance)).getText().length() > 0);
    }

    private View view(int id) {
        return mMain.findViewById(id);
    }

    private static String clicked() {
        // Callers first make sure a click request exists, as the first banner check does.
        return server().lastRequest("/b/toolad/click").params.getString("id");
    }

    @Test
    public void theBannerShowsTheWorkspaceAdsAndATapOpensItsTargetAndCountsTheClick() {
        openWorkspace();
        BGABanner banner = (BGABanner) view(R.id.banner_guide_background);
        // One banner view for each workspace ad in the server data.
        assertEquals(2, banner.mViews.size());

        banner.mViews.get(0).findViewById(R.id.iv_adv).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page's address is the server url plus the article path.
        assertEquals(server().url() + "/article/AR002", web.getStringExtra("intentUri"));
        waitUntil(() -> server().lastRequest("/b/toolad/click") != null && "AD01".equals(clicked()));

        banner.mViews.get(1).findViewById(R.id.iv_adv).performClick();
        Intent rn = nextStarted();
        assertEquals("AuntTraining", rn.getStringExtra("key"));
        assertEquals("{\"id\":\"T01\"}", rn.getStringExtra("param"));
        waitUntil(() -> "AD02".equals(clicked()));
    }

    @Test
    public void statisticsFollowTheChosenRangeAndTheBalanceShowsYuanEvenWhenZero() {
        int before = server().requests("/b/statistics/queryStatisticsCount").size();
        openWorkspace();
        // Indexing by the earlier count skips requests from other tests; the first query after
        // opening uses timeType 2.
        assertEquals(2, server().requests("/b/statistics/queryStatisticsCount").get(before).params.getIntValue("timeType"));
        assertEquals("852.20元", ((TextView) view(R.id.tv_balance)).getText().toString());

        // 本周 shown (a tap while a query runs is queried once it ends), then 今日
        waitUntil(() -> !"0/0/0".equals(((TextView) view(R.id.tv_statistics_1)).getText().toString()));
        ((ViewGroup) ((ViewGroup) view(R.id.tl_1)).getChildAt(0)).getChildAt(0).performClick();
        // on a Monday this week's counts are today's, so the wait is for 今日's own query
        waitUntil(() -> server().lastRequest("/b/statistics/queryStatisticsCount").params.getIntValue("timeType") == 1
                && "1/1/2".equals(((TextView) view(R.id.tv_statistics_1)).getText().toString()));
        assertEquals(1, server().lastRequest("/b/statistics/queryStatisticsCount").params.getIntValue("timeType"));
        assertEquals("0/1/2", ((TextView) view(R.id.tv_statistics_2)).getText().toString());

        // The entries are swapped out and then put back in finally, so later tests still see a
        // non-zero balance.
        JSONObject account = server().data().getJSONObject("account");
        JSONArray entries = account.getJSONArray("entries");
        account.put("entries", new JSONArray());
        try {
            // Pulls the scroll root down by 600 so the workspace reloads the account.
            drag(view(R.id.sv_root), 600);
            waitUntil(() -> "0.00元".equals(((TextView) view(R.id.tv_balance)).getText().toString()));
        } finally {
            account.put("entries", entries);
        }
    }

    @Test
    public void aRangeTappedWhileTheStatisticsAreLoadingIsShownOnceTheyArrive() {
        String path = "/b/statistics/queryStatisticsCount";
        openWorkspace();
        // Waiting until no calls are in flight makes the request count below exact.
        waitUntil(() -> !"0/0/0".equals(((TextView) view(R.id.tv_statistics_1)).getText().toString()) && callsInFlight() == 0);
        int sent = server().requests(path).size();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(R.id.tl_1)).getChildAt(0);
        synchronized (server()) {   // the server answers nothing meanwhile: 本月's query is still running when 今日 is tapped
            tabs.getChildAt(2).performClick();
            tabs.getChildAt(0).performClick();
        }
        // Exactly two new queries, 本月's and then 今日's, and the counts shown are 今日's.
        waitUntil(() -> server().requests(path).size() == sent + 2 && "1/1/2".equals(((TextView) view(R.id.tv_statistics_1)).getText().toString()));
        assertEquals(1, server().lastRequest(path).params.getIntValue("timeType"));
        assertEquals("0/1/2", ((TextView) view(R.id.tv_statistics_2)).getText().toString());
    }

    @Test
    public void theToDoAndNotificationCardsShowTheFirstItemAndTodaysCountAndOpenTheirPages() {
        openWorkspace();
        ViewGroup cards = (ViewGroup) view(R.id.ll_item_container);
        // This notification text marks the cards as loaded.
        waitUntil(() -> find(cards, "谢女士下单了日常保洁4次卡") != null);
        // Child 0 is the to-do card and child 2 the notification card; child 1 is the contract
        // card.
        View toDo = cards.getChildAt(0), notice = cards.getChildAt(2);
        waitUntil(() -> "2".equals(((TextView) toDo.findViewById(R.id.tv_size)).getText().toString()));
        assertEquals("15:00回访刘女士，确认育儿嫂面试时间", ((TextView) toDo.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("2", ((TextView) toDo.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("2", ((TextView) notice.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("合同", ((TextView) cards.getChildAt(1).findViewById(R.id.stv_item_name)).getText().toString());

        toDo.performClick();
        assertEquals("Remind", nextStarted().getStringExtra("key"));
        notice.performClick();
        assertEquals("message", nextStarted().getStringExtra("key"));
    }

    @Test
    public void appTilesShowTheirGroupsAndBadgesAndOpenTheirTargets() {
        openWorkspace();
        View groups = view(R.id.ll_group_container);
        assertTrue(find(groups, "找客户") != null && find(groups, "管理阿姨") != null);
        // The tile's parent holds its new-flag image.
        View microsite = (View) find(groups, "微官网").getParent();
        assertTrue(microsite.findViewById(R.id.iv_new_flag).isShown());
        assertFalse(((View) find(groups, "文章").getParent()).findViewById(R.id.iv_new_flag).isShown());

        tap(groups, "客户线索");
        Intent rn = nextStarted();
        assertEquals("ClueList", rn.getStringExtra("key"));
        assertEquals("客户线索", rn.getStringExtra("name"));
        tap(groups, "微官网");
        assertEquals(MicrositeActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(groups, "客户");
        assertEquals("ClueAdd", nextStarted().getStringExtra("key"));

        View head = view(R.id.rv_head_app_list);
        tap(head, "待办");
        assertEquals("Remind", nextStarted().getStringExtra("key"));
        tap(head, "专属客服");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(head, "检查更新");
        waitUntil(() -> "当前版本已经是最新".equals(ShadowToast.getTextOfLatestToast()));
        tap(head, "退出登录");
        // Confirming the sign-out clears the token after an idle.
        assertEquals("确定要退出登录吗？", ((TextView) view(R.id.tv_message)).getText().toString());
        view(R.id.rv_finish).performClick();
        idle(100);
        assertEquals("", UserInfoManager.AuthInfo.getToken());
    }

    @Test
    public void theFirstMessageOnThePageShowsOnlyItsDialog() {
        openWorkspace();
        tap(view(R.id.rv_head_app_list), "退出登录");
        // Only the dialog container is shown; the progress and single-message containers stay
        // hidden.
        assertTrue(view(R.id.rl_dialog).isShown() && !view(R.id.rl_progress).isShown() && !view(R.id.rl_single_message_container).isShown());
    }

    /** Opens the workspace on a day with no launch ad, so the invite prize list pops up instead. */
    private void openWorkspaceWithPrizes() {
        JSONArray ads = server().data().getJSONArray("ads");
        // Removing the last ad takes the launch ad away, and finally adds it back for later tests.
        Object launchAd = ads.remove(ads.size() - 1);
        try {
            openWorkspace();
            waitUntil(() -> view(R.id.rv_active_list) != null && view(R.id.tv_invite).isShown());
        } finally {
            ads.add(launchAd);
        }
    }

    @Test
    public void theInvitePopupsOpenFromTheirEntriesAndHandOnToTheInvitePage() {
        openWorkspaceWithPrizes();
        View prizes = view(R.id.rv_active_list);
        assertTrue(find(prizes, "获得200元大礼包") != null && find(prizes, "获得阿姨保险券3张") != null);
        view(R.id.tv_invite).performClick();
        Intent register = nextStarted();
        assertEquals("InviteRegister", register.getStringExtra("key"));
        assertEquals("{\"id\":\"ACT2406\"}", register.getStringExtra("param"));

        // the list closed; the running activity's entry stays on the workspace and opens its own popup
        assertTrue(view(R.id.rv_active_list) == null);
        view(R.id.tv_invite_enter).performClick();
        ViewGroup decor = (ViewGroup) mMain.getWindow().getDecorView();
        // The invite popup is the decor view's last child.
        View popup = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("得200大礼包", ((TextView) popup.findViewById(R.id.tv_hint)).getText().toString());
        popup.findViewById(R.id.tv_invite).performClick();
        assertEquals("{\"id\":\"ACT2406\"}", nextStarted().getStringExtra("param"));
    }

    @Test
    public void aPrizeForAuntsTakesTheUserToTheAuntTab() {
        // Location permissions are granted before the prize switches to the aunt tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        openWorkspaceWithPrizes();
        View prize = ((ViewGroup) view(R.id.rv_active_list)).getChildAt(0);
        assertEquals("获得200元大礼包", ((TextView) prize.findViewById(R.id.tv_desc)).getText().toString());
        prize.findViewById(R.id.tv_used).performClick();
        waitUntil(() -> mMain.findViewById(R.id.tv_search) != null && mMain.findViewById(R.id.tv_search).isShown());
        // After the switch, the workspace groups are no longer shown.
        assertFalse(view(R.id.ll_group_container).isShown());
    }

    @Test
    public void aPrizeWhosePageTheMicroAppConfiguredOpensItsRnPage() {
        // Sets the route for pageType 0 to InsuranceTicket before the workspace opens.
        new BMExtraModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()), RnApplication.getInstance().mModuleHook)
                .configPramToNative(js("{messageGotoRouteConfig:[{pageType:0,route:'InsuranceTicket'}]}"), null);
        openWorkspaceWithPrizes();
        View prize = ((ViewGroup) view(R.id.rv_active_list)).getChildAt(1);
        assertEquals("获得阿姨保险券3张", ((TextView) prize.findViewById(R.id.tv_desc)).getText().toString());
        prize.findViewById(R.id.tv_used).performClick();
        assertEquals("InsuranceTicket", nextStarted().getStringExtra("key"));
    }

    @Test
    public void checkUpdateOffersTheServersNewerVersionAndRnSeesIt() {
        String apk = server().url() + "/apk/ehome-1.1.0.apk";
        // Adds a versionCode 2 entry so the check finds a newer version.
        server().data().getJSONArray("appVersions").add(JSON.parseObject("{versionCode:2,versionName:'1.1.0',downloadUrl:'" + apk + "'}"));
        openWorkspace();
        tap(view(R.id.rv_head_app_list), "检查更新");
        waitUntil(() -> find(mMain.getWindow().getDecorView(), "发现新版本 1.1.0") != null);
        tap(mMain, "更新");
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());

        Answer user = new Answer();
        // After the check, the user info given to RN reports hasNewVersion=true.
        new BMBaseModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()), RnApplication.getInstance().mModuleHook)
                .getUserInfo(js("{}"), user);
        assertTrue(user.value, user.value.contains("hasNewVersion=true"));
    }
}
