/*
 * Plain holder of session settings, written before a live screen opens. Video dimension and the
 * three mirror settings are stored as indexes rather than values. RtcBaseActivity uses them to
 * index Constants arrays, so each index must fit its array.
 */
package io.agora.openlive.rtc;

/**
 * 页面打开前写入的引擎配置，由 RtcBaseActivity 在配置视频和渲染画面时读取。
 */
public class EngineConfig {
    private String mChannelName;
    /**
     * Index into Constants.VIDEO_DIMENSIONS. It defaults to 0, which selects the first entry.
     */
    private int mVideoDimenIndex;
    private boolean mIfShowVideoStats;
    /**
     * Mirror indexes for the local preview, remote views and the encoded stream, each into
     * Constants.VIDEO_MIRROR_MODES.
     */
    private int mMirrorLocalIndex;
    private int mMirrorRemoteIndex;
    private int mMirrorEncodeIndex;

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public int getVideoDimenIndex() {
        return mVideoDimenIndex;
    }

    public void setVideoDimenIndex(int index) {
        mVideoDimenIndex = index;
    }

    public void setIfShowVideoStats(boolean show) {
        mIfShowVideoStats = show;
    }

    public int getMirrorLocalIndex() {
        return mMirrorLocalIndex;
    }

    public void setMirrorLocalIndex(int index) {
        mMirrorLocalIndex = index;
    }

    public int getMirrorRemoteIndex() {
        return mMirrorRemoteIndex;
    }

    public void setMirrorRemoteIndex(int index) {
        mMirrorRemoteIndex = index;
    }

    public int getMirrorEncodeIndex() {
        return mMirrorEncodeIndex;
    }

    public void setMirrorEncodeIndex(int index) {
        mMirrorEncodeIndex = index;
    }
}
