package com.bm001.arena.app.rn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.app.BasisAppApplication;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.manager.LastestVersion;
import com.bm001.arena.app.manager.VersionNewItem;
import com.bm001.arena.app.page.Dispatcher;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.user.UserInfoManager;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.IOpenRNHander;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.pg.bm.module.item.IBMModuleHook;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BMModuleHook implements IBMModuleHook {

    public BMModuleHook() {
        // RnApplication.openRN 由 RNActivity 打开页面：前台是RN容器时在容器内跳转，否则新开页面
        RnApplication.getInstance().setOpenRNHander(new IOpenRNHander() {
            @Override
            public void openRN(String routeName, String tagParam) {
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                // A tagParam beginning with "{" is treated as JSON props, e.g. "{\"id\":1}";
                // anything else, such as "客服", is a plain tag string, and null counts as not
                // props.
                boolean isProps = tagParam != null && tagParam.startsWith("{");
                if (activity instanceof RNActivity) {
                    WritableMap params = isProps ? ReactCommon.convertJSONObectToWritableMap(JSON.parseObject(tagParam)) : null;
                    ((RNActivity) activity).openRNPage(routeName.replace("rn://", ""), params);
                } else {
                    RNActivity.openRNPage(routeName, isProps ? "" : tagParam, null, null, isProps ? JSON.parseObject(tagParam) : null, null);
                }
            }
        });
    }

    /**
     * 获取数据hook
     *
     * @param dataLocation 数据使用位置
     * @param param        参数
     */
    @Override
    public Map<String, Object> getData(int dataLocation, Object... param) {
        // Each case fills keys in this map; an unknown location returns it empty, never null.
        Map<String, Object> dataMap = new HashMap<>(5);
        switch (dataLocation) {
            // Compares the cached latest release with the installed build: cached code 25 against
            // installed 24 gives hasNewVersion true, while an installed code of -1 or an equal or
            // lower cached code gives false. Nothing is added when no latest version is cached.
            case 1: {
                //检查新版本
                String version = CacheApplication.getInstance().readSpCache("BM_APP_LASTVERSION", String.class, "");
                VersionNewItem lastVersion = GsonHelper.getInstance().fromJson(version, VersionNewItem.class);
                LastestVersion data = lastVersion == null ? null : lastVersion.getLastestVersion();
                if (data != null) {
                    int mVersionCode = AppUtils.getVersionCode(UIUtils.getContext());
                    if (mVersionCode != -1 && data.getVersionCode() > mVersionCode) {
                        dataMap.put("hasNewVersion", true);
                    } else {
                        dataMap.put("hasNewVersion", false);
                    }
                    // 版本号
                    String mVersionName = AppUtils.getVersionName(UIUtils.getContext());
                    dataMap.put("version", mVersionName);
                }
            }
            break;
            case 2:
                // Starts from the stored user, or a blank UserInfo when none exists, then overlays
                // shop, token, project id, channel and version. When the manager already holds a
                // user in memory this is that same object, so these writes change it there too.
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(true);
                MainShop mainShop = UserInfoManager.getInstance().getUserMainShop();
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                if (mainShop != null) {
                    userInfo.shopName = mainShop.getShopName();
                    userInfo.shopCode = mainShop.getShopCode();
                }
                userInfo.token = UserInfoManager.AuthInfo.getToken();
                userInfo.pid = ConfigConstant.getInstance().mProjectId;
                userInfo.channel = AppUtils.getMeta(UIUtils.getContext()).getString("UMENG_CHANNEL");
                userInfo.version = (AppUtils.getVersionName(UIUtils.getContext()));
                userInfo.buildCode = String.valueOf(UIUtils.getAppVersion());
                dataMap.put("userInfo", userInfo);
                break;
            case 3:
                dataMap.put("0", ConfigConstant.getInstance().mWxAppId);
                break;
            case 4:
                dataMap.put("0", CacheApplication.getInstance().getArenaImageCache());
                break;
            case 5:
                dataMap.put("0", 10089);
                dataMap.put("1",100);
                break;
            case 6:
                dataMap.put("0", "cache_type_session");
                break;
            default:
                break;
        }
        return dataMap;
    }


    /**
     * 事件触发
     */
    @Override
    public boolean motion(int motionLocation, Object... param) {
        // Every action code, known or not, returns true; each case casts param entries by
        // position, so callers must pass the expected types in order.
        switch (motionLocation) {
            case 10004:
                // 客服
                RnApplication.getInstance().openRN("publicServer", "客服");
                break;
            case 10005:
                // 更新版本
                Activity aty = (Activity) param[0];
                // Only the updater call differs by app type; both receive the same toast Runnable.
                if (ConfigConstant.getInstance().isBm001JZJApp()) {
                    AppManager.getInstance().update(aty, null, new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showToastShort("当前已经是最新版本");
                        }
                    });
                } else {
                    AppManager.getInstance().updateEhome(aty, null, new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showToastShort("当前已经是最新版本");
                        }
                    });
                }
                break;
            case 10006:
                // 页面分发
                Activity act = (Activity) param[0];
                String name = (String) param[1];
                Dispatcher.getInstance().goToWhereNt(name, act, null);
                break;
            case 10007:
                // Expected layout: [0] optional Activity, [1] uri, [2] intent params map or null,
                // [3] intent name, [4] showSecondDisplay flag, [5] optional header map.
                Activity activityGo = null;
                if (param[0] != null && param[0] instanceof Activity) {
                    activityGo = (Activity) param[0];
                }
                String uri = (String) param[1];
                Map<String, Object> intentParam = (HashMap) param[2];
                String intentName = (String) param[3];
                boolean showSecondDisplay = (boolean) param[4];
                if (intentParam == null) {
                    intentParam = new HashMap<>(1);
                }
                Map<String, Object> headerParam = new HashMap<>(0);
                if (param.length >= 6) {
                    headerParam = (HashMap) param[5];
                }
                // The flag travels inside the intent params, so it reaches the web view and the RN
                // page alike; a uri with any other prefix does nothing.
                intentParam.put("showSecondDisplay", showSecondDisplay);
                if (uri.startsWith("package:")) {
                    // 唤起app
                    AppUtils.openAppByPackage(activityGo, uri.replace("package:", ""));
                } else if (uri.startsWith("https://") || uri.startsWith("http://")) {
                    // url
                    final Map<String, Object> finalIntentParam = intentParam;
                    final Map<String, Object> finalHeaderParam = headerParam;
                    final Activity finalActivityGo = activityGo;
                    // Navigation is posted to the main thread, with the captured finals carrying
                    // the values in and 1005 as the request code.
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ARouter.getInstance().build("/h5/webView")
                                    .withBoolean("isRemoteUrl", true)
                                    .withString("intentName", intentName)
                                    .withString("intentUri", uri)
                                    .withBoolean("mOpenExistBtn", false)
                                    .withBoolean("isWholeWebView", true)
                                    .withObject("param", finalIntentParam)
                                    .withObject("headerParam", finalHeaderParam)
                                    .navigation(finalActivityGo, 1005);
                        }
                    });
                } else if (uri.startsWith("rn://")) {
                    // The params map serialises to a JSON object string starting with "{", so the
                    // opener treats it as props.
                    final String finalIntentParamJson = JSON.toJSONString(intentParam);
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            RnApplication.getInstance().openRN(uri, finalIntentParamJson);
                        }
                    });
                }
                break;
            case 10009:
                //RN通信
                Activity act2 = (Activity) param[0];
                boolean success = (Boolean) param[1];
                String key = (String) param[2];
                JSONObject data = (JSONObject) param[3];
                //发给上个页面
                Intent result = new Intent();
                result.putExtra(key, data.toString());
                act2.setResult(Activity.RESULT_OK, result);
                act2.finish();
                break;
            case 10008:
                // 登出
                BasisAppApplication.getInstance().logout();
                break;
            case 10013: {
                // 视频直播
                Activity videoAct = (Activity) param[0];
                JSONObject video = (JSONObject) param[1];

                // optString yields an empty string for any missing field, so the live screen may
                // receive blanks rather than nulls.
                String publishUrl = video.optString("publishUrl");
                String token = video.optString("token");
                String channelName = video.optString("channelName");
                String liveStreamingName = video.optString("liveStreamingName");
                String meetingId = video.optString("roomId");
                String userId = video.optString("userId");
                String userPhoto = video.optString("userPhoto");
                // The activity must be a FragmentActivity; the live screen is opened with role 1
                // only from the Runnable given to the permission check for storage, audio and
                // camera.
                PermissionTool.checkPermission(((FragmentActivity) videoAct),
                        "本功能需要授权读写存储卡和相机以及录音权限",
                        "本功能需要授权读写存储卡和相机以及录音权限", new Runnable() {
                            @Override
                            public void run() {
                                ARouter.getInstance().build("/agora/live")
                                        .withInt("role", 1)
                                        .withString("publishUrl", publishUrl)
                                        .withString("token", token)
                                        .withString("channelName", channelName)
                                        .withString("liveStreamingName", liveStreamingName)
                                        .withString("roomId", meetingId)
                                        .withString("userId", userId)
                                        .withString("userPhoto", userPhoto)
                                        .navigation(videoAct);
                            }
                        }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            }
            break;
        }
        return true;
    }
}
