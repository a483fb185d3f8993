// Stand-in for Umeng share (com.umeng.socialize), not served: keeps the WeChat app id per platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    public static class Platform {
        public final SHARE_MEDIA media;
        public String appId;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> sPlatforms = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform p = sPlatforms.get(media);
        if (p == null) sPlatforms.put(media, p = new Platform(media));
        return p;
    }

    /**
     * The app secret is dropped here, while the real PlatformConfig keeps it with the app id.
     */
    public static void setWeixin(String appId, String appSecret) {
        for (SHARE_MEDIA m : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE}) {
            getPlatform(m).appId = appId;
        }
    }

    public static void setWXFileProvider(String authority) {
    }
}
