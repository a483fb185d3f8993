/*
 * Robolectric tests of the 我的 tab on SignedInTestBase. Each test signs in with a login and opens
 * the tab, then checks the head texts, whether the edit button is shown for each role, the pages
 * the app list opens, and sign-out. The base clears the token after each test.
 */
package com.bm001.ehome.fragment.mine;

import static com.bm001.ehome.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.ehome.MainActivity;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeApp;
import com.bm001.ehome.page.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends SignedInTestBase {
    @Test
    public void aManagerSeesTheShopHeadAndTheAppListWhoseLinesOpenTheirPages() {
        MainActivity main = openMine("zhangli");
        View tab = main.getWindow().getDecorView();
        // The head loads asynchronously, so the role text is awaited before the other head fields
        // are read.
        waitUntil(() -> "店长".equals(text(tab, R.id.stv_role)));
        assertEquals("安心家政（朝阳店）", text(tab, R.id.tv_shop_name));
        assertEquals("13800000001", text(tab, R.id.tv_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.stv_edit).getVisibility());

        tap(main, "员工管理");
        assertEquals("StaffManage", nextStarted().getStringExtra("key"));
        // Opening staff management also queried the power-group tree with pid 2.
        assertTrue(server().requests("/b/powergroup/queryTree").stream().anyMatch(r -> r.params.getIntValue("pid") == 2));
        // Four HomeApp entries were saved to the database cache under the mine page key.
        assertEquals(4, CacheApplication.getInstance().loadDBCache(MineHolder.CACHE_KEY_MINEPAGE, HomeApp.class).size());
    }

    @Test
    public void staffGetNoEditButtonAndTheModulesTheMicroAppSaved() {
        CacheApplication.getInstance().refreshSpCache("minePageCustomModule", String.class, "[{name:'我的收藏',path:'rn://MyCollect'}]", false);
        MainActivity main = openMine("wangfang");
        waitUntil(() -> "顾问".equals(text(main.getWindow().getDecorView(), R.id.stv_role)));
        assertEquals(View.GONE, main.findViewById(R.id.stv_edit).getVisibility());
        tap(main, "我的收藏");
        assertEquals("MyCollect", nextStarted().getStringExtra("key"));
    }

    @Test
    public void signingOutAfterConfirmingClearsTheTokenAndOpensTheLoginPage() {
        MainActivity main = openMine("zhangli");
        // the head has loaded (its progress box closed) before the user taps
        waitUntil(() -> "店长".equals(text(main.getWindow().getDecorView(), R.id.stv_role)));
        // The logout button opens the confirm box; tapping 退出 confirms it.
        main.findViewById(R.id.stv_logout_btn).performClick();
        tap(main, "退出");
        assertEquals("", UserInfoManager.AuthInfo.getToken());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
