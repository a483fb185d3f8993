/*
 * Launch screen that makes the status bar transparent, records any deep-link route, and then
 * either asks the user to accept the service terms and privacy policy or moves on. Whether the
 * prompt appears depends on a cached read flag, the app type, the company id and an app-store
 * upload setting. Accepting saves the flag and continues at once. Without the prompt, a logged-in
 * user first sees a server-configured splash image for two seconds; if the request or the load
 * fails, this step is skipped. Every path ends in doClosePage, which picks the next page from the
 * guide-shown flag and the login token.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.JiaZhenJiaConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.error.LogRecord;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.textview.SpannableUtil;
import com.bm001.arena.util.string.textview.TextClick;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页, 处理隐私提示、闪屏图片和页面跳转
 */
public class SplashActivity extends Activity {
    // scheme的链接
    public static String mSchemeInfo;

    /**
     * Target for the server-provided splash image; it is only loaded for users who have a token.
     */
    private ImageView mIvConfigSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏透明
        try {
            // Allows the window to extend past the screen's decor limits; together with the insets
            // listener below, this puts content under the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // setStatusBarColor and the WindowInsets calls used below require Lollipop or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();

                // 去掉顶部系统窗口插图, 使内容延伸到状态栏下
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // 获取原始的系统窗口插图
                        WindowInsets originalInsets = v.onApplyWindowInsets(insets);

                        // 只把顶部插图置0
                        return originalInsets
                                .replaceSystemWindowInsets(
                                        originalInsets.getSystemWindowInsetLeft(),
                                        0,
                                        originalInsets.getSystemWindowInsetRight(),
                                        originalInsets.getSystemWindowInsetBottom());
                    }
                });
                // 强制应用更改
                ViewCompat.requestApplyInsets(decorView);

                // 状态栏背景颜色透明
                window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            }
        } catch (Throwable t) {
            // A failure in the status-bar setup is printed, and startup continues.
            t.printStackTrace();
        }

        // Reads only the launch intent and sets the static mSchemeInfo, so it needs no views to
        // exist yet.
        checkScheme();

        LogRecord.getInstance().record("启动页-onCreate");

        setContentView(R.layout.activity_splash);
        
        mIvConfigSplash = findViewById(R.id.iv_config_splash);

        // Obtains the config singleton early; its fields, such as mCompanyId and mMainThemeColor,
        // are read in checkPrivacyRead.
        ConfigConstant.getInstance();
        if (BasisConfigConstant.isBm001JZJApp()) {
            UserInfoManager.getCompanyId();
        }

        Intent intent = getIntent();
        Uri data = intent.getData();

        // The data URI is carried along every path to doClosePage, so a logged-in user's deep link
        // reaches the next page.
        checkPrivacyRead(data);
    }

    /**
     * 检测scheme
     */
    private void checkScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        intent.getDataString();
        Uri uri = intent.getData();

        if (uri != null) {
            // The URI's own scheme replaces the one taken from the intent.
            scheme = uri.getScheme();

            if ("bmplusehome".equals(scheme) && "bmplus".equals(scheme)) {
                return;
            }

            // Only route and id are kept; for example, ?route=order&id=12 stores a JSON object
            // with route order and id 12. With no route, nothing is stored and mSchemeInfo keeps
            // its earlier value.
            String route = uri.getQueryParameter("route");
            String id = uri.getQueryParameter("id");

            if (!TextUtils.isEmpty(route)) {
                JSONObject params = new JSONObject();
                params.put("route", route);
                params.put("id", id);
                mSchemeInfo = params.toJSONString();
            }
        }
    }

    /**
     * 是否阅读隐私政策,未阅读则弹框提示
     *
     * @param data
     */
    private void checkPrivacyRead(final Uri data) {
        Intent iData = getIntent();
        // Optional extra that is forwarded to the next page only on the logged-in path; it is null
        // when absent.
        final String openPageParam = iData == null ? null : iData.getStringExtra("openPageParam");

        final boolean isEhomeApp = ConfigConstant.isEhomeApp();
        boolean needShowPrivacy = false;
        String appName = AppUtils.getAppName(this);
        // 是否已读过隐私政策
        final boolean readFlag = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
        if (!readFlag) {
            // Ehome apps show the prompt for company G00001, or when isBm001JZJApp and
            // mNeedUploadAppStore both hold; all other apps show it until the user accepts.
            if (isEhomeApp && "G00001".equals(ConfigConstant.getInstance().mCompanyId)) {
                needShowPrivacy = true;

            } else if (isEhomeApp) {
                ConfigConstant.getInstance();
                if (BasisConfigConstant.isBm001JZJApp() && ConfigConstant.getInstance().mNeedUploadAppStore) {
                    needShowPrivacy = true;

                } else {
                    needShowPrivacy = false;
                }

            } else {
                needShowPrivacy = true;
            }
        }

        // 需要显示提示信息
        if (needShowPrivacy) {
            // Shows the prompt panel over the splash layout; nothing moves on until the user taps
            // OK or cancel.
            findViewById(R.id.rl_privacy_container).setVisibility(View.VISIBLE);

            TextView tvContent = findViewById(R.id.tv_content);

            // The theme colour string colours both link spans; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            int color = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);

            // Builds the message in pieces: the plain runs in black, and the two titles as
            // clickable spans that open the in-app web view with the configured URL.
            SpannableUtil.getBuilder(tvContent, true, "")
                    .append("    感谢您信任并使用" + appName + "。" + appName + "团队注重用户隐私并严格遵守相关法律规定的要求。\n    使用前需同意" + appName).setForegroundColor(Color.BLACK)
                    .append("《服务协议》").setClickSpan(new TextClick(color, false) {
                        @Override
                        public void onClick(View widget) {
                            ARouter.getInstance().build("/basisapp/normalWebView")
                                    .withString("title", AppUtils.getAppName(UIUtils.getContext()) + "用户服务协议")
                                    .withString("url", ConfigConstant.getInstance().mUserServerProtocol)
                                    .navigation();
                        }
                    })
                    .append("和").setForegroundColor(Color.BLACK)
                    .append("《隐私政策》").setClickSpan(new TextClick(color, false) {
                        @Override
                        public void onClick(View widget) {
                            ARouter.getInstance().build("/basisapp/normalWebView")
                                    .withString("title", "隐私政策")
                                    .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                                    .navigation();
                        }
                    })
                    .append("，信息仅用于提供服务或改善服务体验，我们将保护您的信息安全。").setForegroundColor(Color.BLACK)
                    .show();

            // Cancel only finishes the activity; the flag stays unset, so the prompt appears again
            // on the next launch.
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before navigating, so later launches skip the prompt.
                    CacheApplication.getInstance().refreshSpCache("privacy_read_flag", boolean.class, true, true);

                    // Goes straight to doClosePage without any splash-image request.
                    doClosePage(data, openPageParam);
                }
            });

        } else {
            // 已登录
            if (!TextUtils.isEmpty(UserInfoManager.AuthInfo.getToken())) {
                // 读取闪屏图片渲染2秒,再继续执行
                readAppSplashImage(data, openPageParam);
            } else { // 自动跳转
                closePage(data, openPageParam);
            }
        }
    }

    // 读取闪屏图片渲染2秒,再继续执行
    private void readAppSplashImage(Uri data, String openPageParam) {
        // 异步读
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData dataResponse = null;

                try {
                    Map<String, Object> paramsMap = new HashMap<>();
                    // Posts an empty parameter map; an exception leaves dataResponse null, which
                    // the main-thread step treats as having no image.
                    dataResponse = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/systemconfig/appLaunchPicture", paramsMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An effectively final copy is needed so the anonymous Runnable can capture it.
                SimpleResponseData finalDataResponse = dataResponse;
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean render = false;
                        // Only a Map payload with a non-empty value entry sets render; in every
                        // other case the page moves on at once below.
                        if (finalDataResponse != null && finalDataResponse.data != null && (finalDataResponse.data instanceof Map)) {
                            Map dataMap = (Map) finalDataResponse.data;
                            if (dataMap.containsKey("value")) {
                                String image = (String) dataMap.get("value");
                                if (!TextUtils.isEmpty(image)) {
                                    render = true;

                                    // 设置背景图片
                                    Glide.with(SplashActivity.this).load(image).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // Returning false lets Glide's own failure handling
                                            // run; the page still moves on straight away.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    closePage(data, openPageParam);
                                                }
                                            });
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Keeps the loaded image on screen for 2000 ms before
                                            // leaving.
                                            UIUtils.postDelayed(new Runnable() {
                                                public void run() {
                                                    closePage(data, openPageParam);
                                                }
                                            }, 2000);
                                            return false;
                                        }

                                    }).into(mIvConfigSplash);
                                }
                            }
                        }

                        // 图片元素为空
                        if (!render) {
                            closePage(data, openPageParam);
                        }
                    }
                });
            }
        });
    }

    /**
     * Thin wrapper; every path except the prompt's OK button reaches doClosePage through it.
     */
    private void closePage(Uri data, String openPageParam) {
        doClosePage(data, openPageParam);
    }

    private void doClosePage(Uri data, String openPageParam) {
        /**
         * 下一页有三种情况
         *      1、首次启动
         *      2、未登录
         *      3、登录
         */

        // 判断是否已启动过(引导页已显示过)
        boolean hasLaunched = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.GUIDE_ONE, boolean.class, false);
        // The token is read here, not passed in, so it reflects the state at navigation time.
        String token = UserInfoManager.AuthInfo.getToken();

        // The guide has not been shown yet, so the first-launch page is taken regardless of token
        // or deep link.
        if (!hasLaunched) {
            PageSwtichControl.getInstance().switchPage(this, 4, 1);

        } else {
            // 如果用户当前是登录状态
            if (!TextUtils.isEmpty(token)) {
                // 预先加载用户信息
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user init and the detail query are queued through UIUtils.post
                        // rather than run before the page switch.
                        UserInfoManager.getInstance().init();
                        UserInfoManager.getInstance().queryUserDetail(); // 查询用户详情
                    }
                });

                // Holds at most two optional parameters, the deep-link URL and openPageParam; an
                // empty list becomes an empty array.
                List<PagePara> paras = new ArrayList<>(2);
                if (data != null) {
                    paras.add(new PagePara("url", data.toString()));
                }
                if (!TextUtils.isEmpty(openPageParam)) {
                    paras.add(new PagePara("openPageParam", openPageParam));
                }
                PageSwtichControl.getInstance().switchPage(this, 2, 1, paras.toArray(new PagePara[paras.size()]));

            } else {
                // The guide has been shown but there is no token.
                PageSwtichControl.getInstance().switchPage(this, 3, 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so pressing it on this screen does nothing;
            // other keys get the default handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
