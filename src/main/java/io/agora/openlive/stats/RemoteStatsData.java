/*
 * Statistics for one remote stream. toString renders video delay, audio delay, jitter, loss and
 * quality as overlay text alongside the shared size, frame rate and quality fields.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class RemoteStatsData extends StatsData {
    private int videoDelay;
    private int audioNetDelay;
    private int audioNetJitter;
    private int audioLoss;
    /**
     * Kept as display text, like the send and receive quality; a null prints as "null".
     */
    private String audioQuality;

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public void setAudioNetJitter(int audioNetJitter) {
        this.audioNetJitter = audioNetJitter;
    }

    public void setAudioLoss(int audioLoss) {
        this.audioLoss = audioLoss;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    @Override
    public String toString() {
        // Audio loss gets a literal percent sign, while delay and jitter carry "ms". Example: 40
        // and 8 show as "40ms/8ms".
        return String.format(Locale.US, "Remote(%d)\n%dx%d %dfps\nQuality tx/rx: %s/%s\nVideo delay: %d ms\n"
                        + "Audio net delay/jitter: %dms/%dms\nAudio loss/quality: %d%%/%s",
                uid, width, height, framerate, sendQuality, recvQuality, videoDelay,
                audioNetDelay, audioNetJitter, audioLoss, audioQuality);
    }
}
