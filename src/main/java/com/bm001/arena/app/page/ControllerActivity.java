/*
 * Finishes itself in onCreate with no transition animation and runs the action chosen by the key
 * extra from onDestroy; an absent or unknown key does nothing.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.os.Bundle;

import com.bm001.arena.app.BasisAppApplication;

/**
 * 路由 /basisapp/controller：按 key 执行一个动作（客服弹窗 NTServerDialog、退出登录 logout）。
 * 本页不显示，打开后立即关闭，动作在下层页面回到前台后执行。
 */
public class ControllerActivity extends Activity {
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is kept in a field because onDestroy runs after finish and reads it there.
        mKey = getIntent().getStringExtra("key");
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if ("NTServerDialog".equals(mKey)) {
            new ServerDialog().showServerDialog();
        } else if ("logout".equals(mKey)) {
            BasisAppApplication.getInstance().logout();
        }
        super.onDestroy();
    }
}
