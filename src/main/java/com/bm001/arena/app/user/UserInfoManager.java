/*
 * Keeps the logged-in user in an eagerly created singleton, which holds the full UserInfo plus its
 * id, name and avatar in memory and a JSON copy in the persistent cache. config is the one place
 * that syncs these fields and pushes the user to analytics and the shared bus. refreshUserInfo
 * adds the cache write, and init, loginSuccess, setUserAvatar and queryAuntCallName all go through
 * it. The main shop lives only in the cache and is fetched on a background pool, while AuthInfo
 * keeps tokens as statics that reload lazily from the cache.
 */
package com.bm001.arena.app.user;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.JiaZhenJiaConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.android.config.net.user.AndroidBusApplication;
import com.bm001.arena.android.config.net.user.aren.MainShop;
import com.bm001.arena.android.config.net.user.aren.UserInfo;
import com.bm001.arena.basis.ArenaBaseConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMengManager;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class UserInfoManager {

    private UserInfo mUserInfo;

    private String mUserId;

    private String mUserName;

    private String mUserAvatar;

    private static UserInfoManager mUserInfoManager = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return mUserInfoManager;
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar(String avatarPath) {
        // Needs a user already loaded by init or loginSuccess, because it writes through mUserInfo
        // before persisting.
        mUserAvatar = avatarPath;
        mUserInfo.photo = avatarPath;
        refreshUserInfo(mUserInfo);
    }

    /**
     * 获取用户头像
     */
    public String getUserAvatar() {
        // Empty and null both come back as "", so callers never get null.
        if (TextUtils.isEmpty(mUserAvatar)) {
            return "";
        }
        return mUserAvatar;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public UserInfo getUserInfo(boolean isInit) {
        // With nothing held in memory it parses the cached JSON and returns that copy without
        // keeping it, so each such call parses again and edits to the result stay outside the
        // manager; with no cache entry it returns null.
        if (mUserInfo == null) {
            String userInfoStr = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.USER_INFO, String.class, "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                return JSON.parseObject(userInfoStr, UserInfo.class);
            }
        }
        return mUserInfo;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            return "";
        }
        return mUserId;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(mUserName)) {
            return "";
        }
        return mUserName;
    }

    public static String getCompanyId() {
        // Only when isBm001JZJApp holds is an empty company id filled from the debugCompanyId
        // cache entry and stored back into ConfigConstant, so later calls skip the read; otherwise
        // the configured value is returned as is, possibly empty.
        if (ConfigConstant.getInstance().isBm001JZJApp()) {
            if (TextUtils.isEmpty(ConfigConstant.getInstance().mCompanyId)) {
                // 本地数据为空的时候用debug数据给与填充
                String companyId = CacheApplication.getInstance().readSpCache("debugCompanyId", String.class, "");
                if (!TextUtils.isEmpty(companyId)) {
                    ConfigConstant.getInstance().mCompanyId = companyId;
                }
            }
        }
        return ConfigConstant.getInstance().mCompanyId;
    }

    public void init() {
        // Restores the session from cache: the crash reporter id and config are set first, then
        // the channel is refreshed and persisted; if reading the channel throws, that write is
        // skipped but the user stays loaded.
        String data = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.USER_INFO, String.class, "");
        if (!TextUtils.isEmpty(data)) {
            mUserInfo = JSON.parseObject(data, UserInfo.class);
            if (mUserInfo != null) {
                CrashReport.setUserId(mUserInfo.userId);
                config(mUserInfo);
                try {
                    mUserInfo.channel = AppUtils.getMeta(UIUtils.getContext()).getString("UMENG_CHANNEL");
                    refreshUserInfo(mUserInfo);
                } catch (Exception e) {
                }
            }
        }
    }


    public void clearUserInfo() {
        // Removes the cached user and main shop and the in-memory fields; AuthInfo tokens are not
        // touched here.
        CacheApplication.getInstance().deleteSpCache(JiaZhenJiaConstant.USER_INFO, false);
        CacheApplication.getInstance().deleteSpCache("mainShop", false);
        mUserInfo = null;
        mUserId = null;
        mUserName = null;
    }

    public void loginSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            CrashReport.setUserId(userInfo.userId);
        }
        try {
            // userInfo must be non-null, since the channel write and refreshUserInfo read its
            // fields; a failure while reading the channel is swallowed.
            userInfo.channel = AppUtils.getMeta(UIUtils.getContext()).getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }
        refreshUserInfo(userInfo);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo(UserInfo userInfo) {
        // config runs before the cache write, so memory and analytics are already updated even if
        // persisting throws.
        config(userInfo);
        CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.USER_INFO, String.class, JSON.toJSONString(userInfo), true);
    }

    private void config(UserInfo userInfo) {
        mUserId = userInfo.userId;
        mUserName = userInfo.name;
        mUserAvatar = userInfo.photo;
        // Holds this exact object, so later changes made through getUserInfo() act on the same
        // instance.
        mUserInfo = userInfo;
        UMengManager.getInstance().setUserId(mUserId);
        UMengManager.getInstance().setUserName(mUserName);
        // 公共模块设置
        AndroidBusApplication.getInstance().setUserInfo(userInfo);
    }


    public void setUserMainShop(MainShop mainShop) {
        CacheApplication.getInstance().addSpCache("mainShop", String.class, GsonHelper.getInstance().toJson(mainShop), true);
    }

    public void getUserMainShop(boolean refresh, final Runnable callback) {
        // The lock covers only the check and the task dispatch. With a cached shop and refresh
        // false, the callback runs at once on the caller's thread; otherwise it runs on the main
        // thread only after a successful fetch, and not at all if the response or its data is
        // null.
        synchronized (this) {
            if (getUserMainShop() == null || refresh) {
                ThreadManager.getLongPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SimpleResponseData<MainShop> mainShopSimpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/shop/query", MainShop.class);
                        if (mainShopSimpleResponseData != null && mainShopSimpleResponseData.data != null) {
                            MainShop mainShop = mainShopSimpleResponseData.data;
                            // This response carries id and name, which are copied into shop code
                            // and name so readers of those fields work for this app too.
                            if (ConfigConstant.isEhomeApp()) {
                                mainShop.setShopCode(mainShop.id);
                                mainShop.setShopName(mainShop.name);
                            }
                            UserInfoManager.getInstance().setUserMainShop(mainShop);
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    public MainShop getUserMainShop() {
        String shopStr = CacheApplication.getInstance().readSpCache("mainShop", String.class, "");
        if (!TextUtils.isEmpty(shopStr)) {
            return GsonHelper.getInstance().fromJson(shopStr, MainShop.class);
        }
        return null;
    }

    public void queryUserDetail() {
        queryAuntCallName(null);
    }

    public void queryAuntCallName(final Runnable callbcak) {
        // Fetches on the long pool. Only a Map response with a "value" key, and only while a user
        // is loaded, updates auntCallName, persists it and posts the callback to the main thread;
        // any other outcome leaves both the user and the callback untouched.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                SimpleResponseData<Object> objectSimpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/core/systemconfig/auntCallName", new HashMap());
                if (objectSimpleResponseData != null && objectSimpleResponseData.data != null && objectSimpleResponseData.data instanceof Map) {
                    Map<String, Object> dataMap = (Map<String, Object>) objectSimpleResponseData.data;
                    if (dataMap.containsKey("value") && mUserInfo != null) {
                        mUserInfo.auntCallName = dataMap.get("value").toString();
                        refreshUserInfo(mUserInfo);
                        if (callbcak != null) {
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callbcak != null) {
                                        callbcak.run();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查用户信息完整度
     */
    public void checkUserInfo(Runnable noneLoginCallback) {
        // A null user triggers one restore from cache; the callback runs on the caller's thread
        // only if that still leaves no user.
        if (mUserInfo == null) {
            // 如果没有登录数据，认为未登录
            init();
        }
        //未登录时回调
        if (mUserInfo == null) {
            if (noneLoginCallback != null) {
                noneLoginCallback.run();
            }
        }
    }

    public static class AuthInfo {
        /**
         * Each static is an in-memory copy of a cache entry: setters write both, and getters
         * reload from the cache while the copy is empty, so an empty stored value is read again on
         * every call.
         */
        private static volatile String TOKEN = "";
        private static String TOKEN_YX = "";
        private static String USER_ID_YX = "";
        private static String USER_UM_DEVICE_TOKEN = "";

        public static void setToken(String token) {
            // Logs only whether the token is empty, and also hands it to BizNetworkHelp for later
            // requests.
            Log.i("SERVER_URL", "setToken---" + (TextUtils.isEmpty(token) ? "empty" : "set"));
            TOKEN = token;
            BizNetworkHelp.TOKEN = token;
            CacheApplication.getInstance().refreshSpCache(ArenaBaseConstant.TOKEN, String.class, TOKEN, true);
        }

        public static String getToken() {
            if (TextUtils.isEmpty(TOKEN)) {
                TOKEN = CacheApplication.getInstance().readSpCache(ArenaBaseConstant.TOKEN, String.class, "");
                Log.i("SERVER_URL", "getToken---" + (TextUtils.isEmpty(TOKEN) ? "empty" : "set"));
            }
            return TOKEN;
        }

        public static void setUmDeviceToken(String umDeviceToken) {
            USER_UM_DEVICE_TOKEN = umDeviceToken;
            CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.USER_UM_DEVICE_TOKEN, String.class, USER_UM_DEVICE_TOKEN, true);
        }

        public static String getUmDeviceToken() {
            if (TextUtils.isEmpty(USER_UM_DEVICE_TOKEN)) {
                USER_UM_DEVICE_TOKEN = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.USER_UM_DEVICE_TOKEN, String.class, "");
            }
            return USER_UM_DEVICE_TOKEN;
        }

        public static void setYxToken(String yxToken) {
            TOKEN_YX = yxToken;
            CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.TOKEN_YX, String.class, TOKEN_YX, true);
        }

        public static String getYxToken() {
            if (TextUtils.isEmpty(TOKEN_YX)) {
                TOKEN_YX = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.TOKEN_YX, String.class, "");
            }
            return TOKEN_YX;
        }

        public static void setAccid(String accid) {
            USER_ID_YX = accid;
            CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.USER_ID_YX, String.class, USER_ID_YX, true);
        }

        public static String getAccid() {
            if (TextUtils.isEmpty(USER_ID_YX)) {
                USER_ID_YX = CacheApplication.getInstance().readSpCache(JiaZhenJiaConstant.USER_ID_YX, String.class, "");
            }
            return USER_ID_YX;
        }
    }

}
