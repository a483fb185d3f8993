/*
 * Keeps a shared foreground-activity reference in BasisConfigConstant up to date, injects ARouter
 * parameters and forwards activity results to one optional handler.
 */
package com.bm001.arena.basis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;

/**
 * 页面基类
 */
public class ArenaBaseActivity extends AppCompatActivity {
    private CustomActivityResult mCustomActivityResult;

    /**
     * 当前前台页面：最近创建或回到前台的本类页面
     */
    public static Activity getForegroundActivity() {
        return BasisConfigConstant.getForegroundActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the page already counts as foreground while creation runs.
        BasisConfigConstant.setForegroundActivity(this);
        super.onCreate(savedInstanceState);
        // 路由打开时，把参数注入到子类的@Autowired字段
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that returning to an older page makes it the foreground page once
        // more.
        BasisConfigConstant.setForegroundActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so destroying a background page keeps the newer
        // foreground page.
        if (BasisConfigConstant.getForegroundActivity() == this) {
            BasisConfigConstant.setForegroundActivity(null);
        }
        super.onDestroy();
    }

    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
        // Holds one handler at a time; a new call replaces the old one, and null stops forwarding.
        mCustomActivityResult = customActivityResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCustomActivityResult != null) {
            mCustomActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }
}
