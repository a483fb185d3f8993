// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    private final Uri mUri;

    protected MediaSource(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
