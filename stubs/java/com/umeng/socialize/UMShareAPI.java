// Stand-in for Umeng share (com.umeng.socialize), not served: getPlatformInfo signs in at once and reports
// ids derived from the platform's app id, the app's package and the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final UMWXHandler mWxHandler = new UMWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public UMWXHandler getHandler(SHARE_MEDIA platform) {
        return platform.name().startsWith("WEIXIN") ? mWxHandler : null;
    }

    /**
     * No platform app is opened for sign-in, and uid, openid and unionid all get the same derived
     * value.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String seed = PlatformConfig.getPlatform(platform).appId + "/" + activity.getPackageName() + "/" + platform;
        String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", id);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, data));
    }
}
