// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
}
