// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), not served in the API the code calls (2.14 lacks ExoPlayerFactory/ExtractorMediaSource).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;

    /**
     * Pitch is dropped; ExoPlayer keeps it.
     */
    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
    }
}
