/*
 * Configures the app around the base application's start-up. onCreate sets the app parameters,
 * applies the server.url override and writes the route index into SharedPreferences, and only then
 * calls super.onCreate(). Afterwards it starts the live-streaming module with no request handler
 * and begins tracking connectivity. switchEnv re-applies the server.url override after the base
 * class switches environment, so the override wins over the saved environment.
 */
package com.bm001.ehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bm001.arena.android.action.selectNation.SelectNationActivity;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.user.NetType;
import com.bm001.arena.app.AppInitCallbackType;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.BusDataCache;
import com.bm001.arena.rn.cache.DownloadRNBundleTask;
import com.bm001.arena.error.LogRecord;

import io.agora.openlive.AgoraApplication;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 家政家App
 */
public class EHomeApplication extends BasisAppApplication {
    /**
     * 主题色
     */
    private static final String MAIN_THEME_COLOR = "#1A8CFF";
    /**
     * 路由表索引：本App的路由分组和arouter-api自带的服务
     */
    private static final String[] ROUTE_INDEX = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
    };

    @Override
    public void onCreate() {
        // 包名、主题色、企业id（家政家不用）、微信登录的appid和密钥，必须在super.onCreate()之前
        initAppParams(getPackageName(), MAIN_THEME_COLOR, "", "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // Both steps run before super.onCreate(), so the URLs and the stored route index are in
        // place for anything the base class does during start-up.
        initServerUrl();
        registerRoutes();
        super.onCreate();
        // 直播（/agora/live）的引擎和腾讯IM；代码里没有查询观看次数的接口，不提供IAgoraApplicationHander
        AgoraApplication.getInstance().init(this, null);
        watchNetwork();
    }

    /**
     * 网络状态：启动时和每次变化时交给ConfigConstant（WIFI、移动数据为CMNET、无连接为NONE）
     */
    private void watchNetwork() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent is never read and the state is queried again on each call, which is
                // why the first call can pass a null intent.
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isNet = info != null && info.isConnected();
                // No connected network maps to NONE and a connected Wi-Fi network maps to WIFI.
                // Any other connected type, such as mobile data, maps to CMNET.
                ConfigConstant.getInstance().setNetType(!isNet ? NetType.NONE : info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.CMNET);
                ConfigConstant.getInstance().setNet(isNet);
            }
        };
        // Calling the receiver directly records the state at start-up, before any broadcast
        // arrives.
        receiver.onReceive(this, null);
        // The receiver is registered on the application itself, so it keeps reporting for the life
        // of the process.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * ARouter初始化时，版本未变就从SharedPreferences读取路由表索引，这里写入本App的索引
     */
    private void registerRoutes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // commit() writes synchronously, so the route set and the current version name and
            // code are stored before super.onCreate() runs. If the package lookup throws, nothing
            // is written.
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(ROUTE_INDEX)))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    /**
     * 设置 server.url（如 -Dserver.url=http://127.0.0.1:8089）时，App自己的服务器地址都指向它
     */
    private void initServerUrl() {
        String serverUrl = System.getProperty("server.url");
        // An unset or empty property leaves every default URL untouched. With server.url set to a
        // base B, SERVER_FW_URL becomes B + "/fw" and the country list is fetched from B +
        // "/appimage/contryList.json".
        if (!TextUtils.isEmpty(serverUrl)) {
            BasisConfigConstant.SERVER_URL = serverUrl;
            BasisConfigConstant.SERVER_FW_URL = serverUrl + "/fw";
            BasisConfigConstant.ONLINE_URL = serverUrl;
            BusDataCache.ADDRESS_URL = serverUrl + "/js/queryContry";
            SelectNationActivity.NATION_LIST_URL = serverUrl + "/appimage/contryList.json";
            DownloadRNBundleTask.CHECK_BUNDLE_UPDATE_URL = serverUrl + "/api/map";
        }
    }

    /**
     * 启动时按保存的环境切换后，设置的 server.url 仍然优先
     */
    @Override
    protected void switchEnv(String envId) {
        // The base switch runs first and may set the URLs for the chosen environment.
        // initServerUrl then overwrites them again when server.url is set.
        super.switchEnv(envId);
        initServerUrl();
    }

    @Override
    public void init(AppInitCallbackType type, Object... objs) {
        // RN、H5初始化完成后没有需要App另外处理的（打开RN页面的处理由BMModuleHook注册）
    }

    /**
     * 记录登录用户和友盟推送的DeviceToken的对应关系
     */
    @Override
    public void registerUser2UmDeviceToken(String umDeviceToken) {
        // The mapping is logged only when both the token and the logged-in user id are non-empty;
        // otherwise nothing happens.
        String userId = UserInfoManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(umDeviceToken) && !TextUtils.isEmpty(userId)) {
            LogRecord.getInstance().record("用户" + userId + "的友盟DeviceToken：" + umDeviceToken);
        }
    }
}
