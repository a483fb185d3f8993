package com.bm001.arena.rn.pg.video.exoplayer.receiver;

/** Listens for the audio output becoming noisy. */
public interface BecomingNoisyListener {
    /**
     * Called when audio output is about to become noisy, such as when headphones are unplugged.
     */
    void onAudioBecomingNoisy();

    /** A listener implementation that does not respond to events. */
    BecomingNoisyListener NO_OP =
            new BecomingNoisyListener() {
                @Override
                public void onAudioBecomingNoisy() {}
            };
}
