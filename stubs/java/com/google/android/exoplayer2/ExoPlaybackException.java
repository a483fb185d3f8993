// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public final int type;

    ExoPlaybackException(int type, IOException cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Unlike ExoPlayer, the type goes unchecked.
     */
    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
