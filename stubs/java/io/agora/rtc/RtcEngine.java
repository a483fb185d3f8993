// Stand-in for Agora RTC (io.agora.rtc), whose served version needs Android's native engine, a device and Agora's servers, which can't run here: no media engine here. Joining/leaving and CDN publishing
// report their events to the handler on the main Looper; the other calls succeed (0); views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class RtcEngine {
    private static RtcEngine sInstance;
    private final String mAppId;
    private IRtcEngineEventHandler mHandler;
    private String mChannel;
    private long mJoinedAt;
    private final Set<String> mPublishUrls = new HashSet<>();

    private RtcEngine(String appId) {
        mAppId = appId;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) sInstance = new RtcEngine(appId);
        sInstance.mHandler = handler;
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void emit(final Consumer<IRtcEngineEventHandler> event) {
        final IRtcEngineEventHandler h = mHandler;
        if (h != null) new Handler(Looper.getMainLooper()).post(() -> event.accept(h));
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - mJoinedAt);
    }

    public int joinChannel(String token, final String channel, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channel)) return -2;
        if (mChannel != null) return -17;
        mChannel = channel;
        mJoinedAt = SystemClock.elapsedRealtime();
        // With uid 0 this stub derives a fixed uid from the app id and channel name, so each join
        // of the same channel reports the same uid; Agora instead has the uid assigned for the
        // user.
        final int u = uid != 0 ? uid : (mAppId + "/" + channel).hashCode() & 0x7fffffff;
        emit(h -> {
            h.onConnectionStateChanged(3, 1);
            h.onJoinChannelSuccess(channel, u, elapsed());
        });
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channel, String userAccount) {
        if (TextUtils.isEmpty(userAccount)) return -2;
        int uid;
        try {
            uid = Integer.parseInt(userAccount);
        } catch (NumberFormatException e) {
            uid = userAccount.hashCode() & 0x7fffffff;
        }
        return joinChannel(token, channel, null, uid == 0 ? 1 : uid);
    }

    public int leaveChannel() {
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        if (mChannel != null) stats.totalDuration = elapsed() / 1000;
        mChannel = null;
        for (String url : new HashSet<>(mPublishUrls)) removePublishStreamUrl(url);
        emit(h -> {
            h.onLeaveChannel(stats);
            h.onConnectionStateChanged(1, 5);
        });
        return 0;
    }

    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        if (url == null || !(url.startsWith("rtmp://") || url.startsWith("rtmps://"))) {
            emit(h -> h.onRtmpStreamingStateChanged(url, 4, 1));
            return -2;
        }
        mPublishUrls.add(url);
        emit(h -> {
            h.onRtmpStreamingStateChanged(url, 1, 0);
            h.onRtmpStreamingStateChanged(url, 2, 0);
            h.onStreamPublished(url, 0);
        });
        return 0;
    }

    public int removePublishStreamUrl(final String url) {
        if (mPublishUrls.remove(url)) emit(h -> h.onRtmpStreamingStateChanged(url, 0, 0));
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }
}
