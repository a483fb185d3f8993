/*
 * Statistics for the local stream. Setters store raw engine numbers, and toString renders them
 * together with the shared fields as multi-line overlay text.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class LocalStatsData extends StatsData {
    private int lastMileDelay;
    private int videoSendBitrate;
    private int videoRecvBitrate;
    private int audioSendBitrate;
    private int audioRecvBitrate;
    /**
     * CPU figures are doubles printed with one decimal and a percent sign; for example, 12.345
     * shows as "12.3%".
     */
    private double cpuApp;
    private double cpuTotal;
    private int sendLoss;
    private int recvLoss;

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuApp(double cpuApp) {
        this.cpuApp = cpuApp;
    }

    public void setCpuTotal(double cpuTotal) {
        this.cpuTotal = cpuTotal;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }

    @Override
    public String toString() {
        // Locale.US keeps digits and the decimal point the same on every device. Fields never set
        // print as 0, and unset quality strings print as "null". Example: uid 0 at 640x360 and 15
        // fps starts with "Local(0)", then "640x360 15fps" on the next line.
        return String.format(Locale.US, "Local(%d)\n%dx%d %dfps\nLastMile delay: %d ms\n"
                        + "Video tx/rx (kbps): %d/%d\nAudio tx/rx (kbps): %d/%d\nCPU app/total: %.1f%%/%.1f%%\n"
                        + "Quality tx/rx: %s/%s\nLoss tx/rx: %d%%/%d%%",
                uid, width, height, framerate, lastMileDelay, videoSendBitrate, videoRecvBitrate,
                audioSendBitrate, audioRecvBitrate, cpuApp, cpuTotal, sendQuality, recvQuality, sendLoss, recvLoss);
    }
}
