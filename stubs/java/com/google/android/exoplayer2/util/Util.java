// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context, String applicationName) {
        // The library tag is fixed text here; the real method builds it from the library's version
        // constant.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8.4";
    }

    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
