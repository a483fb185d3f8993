/*
 * Singleton that holds the logged-in user, together with static mutable URL and environment
 * fields. setUserInfo caches the user's id and name and clears both on null. The id and name
 * getters return an empty string, never null, when nothing is cached.
 */
package com.bm001.arena.android.config.net.user;

import android.text.TextUtils;

import com.bm001.arena.android.config.net.user.aren.UserInfo;

public class AndroidBusApplication {

    public static final long MIN_CARD_PHOTO_RATIO = 160000L;
    public static String TOPICHOME;
    public static String DYNAMICDETAIL;
    public static String PERSONHOME;
    public static String QADETAILURL;
    public static String COMPANYHOME;
    public static String GROW_SHARE_URL;
    public static boolean isProductionEnv;   //是否是生产环境
    /* 直接外链 跳转微信默认浏览器api*/
    public static String WX_EXTERNAL_URL ;

    public static String UPLOAD_IMG;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final AndroidBusApplication mAndroidBusApplication = new AndroidBusApplication();

    private UserInfo mUserInfo;

    public static AndroidBusApplication getInstance(){
        return mAndroidBusApplication;
    }

    private String mUserId;
    private String mUserName;

    /**
     * The id and name are copied from the UserInfo at this moment; later changes to those fields
     * on the passed object do not reach the cached values.
     */
    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
        if (mUserInfo == null) {
            mUserId = null;
            mUserName = null;
        } else {
            mUserId = mUserInfo.userId;
            mUserName = mUserInfo.name;
        }
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Null or empty both map to "", so callers can compare without checking for null.
     */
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
}
