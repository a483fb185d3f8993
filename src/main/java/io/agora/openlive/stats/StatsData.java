/*
 * Common fields of per-stream statistics. uid has no setter; StatsManager, in the same package,
 * assigns it directly.
 */
package io.agora.openlive.stats;

/**
 * 一路画面的统计数据，开启统计时叠加显示在该画面上。
 */
public abstract class StatsData {
    protected int uid;
    protected int width;
    protected int height;
    protected int framerate;
    /**
     * Quality is stored as display text, for example a label from StatsManager.qualityToString,
     * not as the engine's number.
     */
    protected String sendQuality;
    protected String recvQuality;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
