/*
 * Callback for push setup and message handling: it receives the device token once setup ends and
 * handles a banner's custom action with a Context.
 */
package com.bm001.arena.message.push.umeng;

import android.content.Context;

import com.bm001.arena.message.bean.StickBanner;

/**
 * 消息推送
 * 消息点击处理
 * 消息通知栏展示处理
 */

public interface IUmengPushCallback {
    void initFinish(String deviceToken);

    void dealWithCustomAction(Context context, StickBanner stickBannerData);
}
