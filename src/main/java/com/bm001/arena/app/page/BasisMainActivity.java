/*
 * Base home screen whose subclasses supply the page for each home tab; creation also starts
 * main-shop loading, OSS setup and RN preloading. openStartPage handles three launch sources in
 * order: a url extra with a route query parameter, an openPageParam JSON extra naming a page key,
 * and an offline push message saved in SharedPreferences. onNewIntent replaces the stored intent
 * before calling it, so a relaunch of the running screen is handled the same way.
 */
package com.bm001.arena.app.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.page.fragment.home.HomePageHolder;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.network.oss.OSSHelper;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.GsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页基类（路由 /app/MainPage）：提供首页tab的页面，启动时打开启动参数带来的页面
 */
public abstract class BasisMainActivity extends ArenaBaseActivity {

    /**
     * 首页tab对应的页面
     */
    public abstract HomePageHolder getPageHolder(HomePage homePage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录进入首页（登录后或已登录启动）：加载主门店，取OSS临时授权（needOSSUpload的文件由OSSHelper上传），预加载RN（登录页已预加载过则不重复）
        UserInfoManager.getInstance().getUserMainShop(true, null);
        OSSHelper.getInstance().initOSS(this);
        RnApplication.getInstance().preLoadRN(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent keeps returning the first launch intent and the new extras
        // would be missed.
        setIntent(intent);
        openStartPage();
    }

    /**
     * 打开深链接(extra url: ...?route=&id=)、微信拉起的页面(extra openPageParam: {"key":page})和离线推送消息
     */
    protected void openStartPage() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String route = uri.getQueryParameter("route");
            if (!TextUtils.isEmpty(route)) {
                Map<String, Object> propMap = new HashMap<>(1);
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    propMap.put("id", id);
                }
                RNActivity.openRNPage("rn://" + route, null, null, null, propMap, null);
            }
        }

        String openPageParam = intent.getStringExtra("openPageParam");
        if (!TextUtils.isEmpty(openPageParam)) {
            // The extra must be a JSON object; a missing or empty key opens nothing.
            String page = JSON.parseObject(openPageParam).getString("key");
            if (!TextUtils.isEmpty(page)) {
                RNActivity.openRNPage(page, "", "0xe8e5");
            }
        }
        // 只处理一次
        intent.removeExtra("url");
        intent.removeExtra("openPageParam");

        String pushMessage = CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, "");
        if (!TextUtils.isEmpty(pushMessage)) {
            // The saved message is cleared before it is acted on, so it is handled at most once
            // even if navigation then fails.
            CacheApplication.getInstance().refreshSpCache("offLinePushMessage", String.class, "", false);
            AppManager.getInstance().goToWhere(this, GsonHelper.getInstance().fromJson(pushMessage, StickBanner.class));
        }
    }
}
