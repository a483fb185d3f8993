/*
 * Gives callers static helpers over the Umeng analytics SDK, and holds no state of its own. init
 * configures the SDK. The other methods pass session, scenario, event, page and profile calls
 * straight to MobclickAgent. The three onEvent overloads drop the event when ConfigConstant
 * reports the custom shell build.
 */
package com.bm001.arena.sdk.umeng.analytics;

import android.app.Application;
import android.content.Context;

import com.bm001.arena.android.config.ConfigConstant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UMUtil {

    /**
     * sdk初始化
     *
     * @param application
     * @param umengAppkey
     * @param umengMessageSecret
     */
    public static void init(Application application, String umengAppkey, String umengMessageSecret) {
        // The channel is fixed to "Umeng" and the device type to phone, so only the app key and
        // message secret change from call to call.
        UMConfigure.init(application, umengAppkey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, umengMessageSecret);
    }

    public static void initGame(Context mContext) {
        setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_GAME);
    }


    public static void onResume(Context mContext) {
        MobclickAgent.onResume(mContext);
    }

    public static void onPause(Context mContext) {
        MobclickAgent.onPause(mContext);
    }

    public static void setScenarioType(Context mContext, MobclickAgent.EScenarioType scenarioType) {
        MobclickAgent.setScenarioType(mContext, scenarioType);
    }

    public static void onEvent(Context mContext, String eventId) {
        // In the custom shell build the event is dropped, and each onEvent overload makes this
        // same check.
        if (!ConfigConstant.isJZJCustomShell()){
            MobclickAgent.onEvent(mContext, eventId);
        }
    }

    public static void onEvent(Context mContext, String eventId, String label) {
        if (!ConfigConstant.isJZJCustomShell()){
            MobclickAgent.onEvent(mContext, eventId, label);
        }

    }

    public static void onEvent(Context mContext, String eventId, Map<String, String> paramMap) {
        if (!ConfigConstant.isJZJCustomShell()){
            MobclickAgent.onEvent(mContext, eventId, paramMap);
        }
    }

    public static void onEventValue(Context mContext, String eventId, Map<String, String> rMap, int value) {
        // Unlike the onEvent overloads, this method makes no custom-shell check, so the value
        // event is forwarded in every build.
        MobclickAgent.onEventValue(mContext, eventId, rMap, value);
    }

    /**
     * 手动页面埋点开始(用于统计activity展示情况)
     *
     * @param pageName
     */
    public static void onPageBegin(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 手动页面埋点结束(用于统计activity)
     *
     * @param pageName
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void profileSignInWithPUID(String puid) {
        MobclickAgent.onProfileSignIn(puid);
    }

    public static void profileSignInWithPUIDWithProvider(String puid, String provider) {
        // MobclickAgent takes the provider first and the user id second, so the order is the
        // reverse of this method's parameters.
        MobclickAgent.onProfileSignIn(provider, puid);
    }

    public static void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

}
