/*
 * Base for live-video screens. Its helpers reach the engine, config and stats held by the
 * application singleton, build encoder settings and render surfaces from config indexes, and
 * unhook the screen when it is destroyed. onCreate waits for the first global layout and then
 * calls onGlobalLayoutCompleted once, so subclass work starts only after the window has sizes.
 * onDestroy undoes what a subclass set up: it removes the handler and leaves the channel.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import io.agora.openlive.AgoraApplication;
import io.agora.openlive.Constants;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.EventHandler;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 直播页面基类：取用 AgoraApplication 中的引擎、配置与统计，按配置设置视频编码和本地/远端画面；
 * 页面销毁时注销事件并离开频道。子类在权限通过后自行注册事件、配置视频并加入频道。
 */
public abstract class RtcBaseActivity extends AppCompatActivity implements EventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before the callback runs, so later layout passes do
                // not call onGlobalLayoutCompleted again.
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutCompleted();
            }
        });
    }

    /**
     * 首次布局完成
     */
    protected abstract void onGlobalLayoutCompleted();

    protected RtcEngine rtcEngine() {
        return AgoraApplication.getInstance().rtcEngine();
    }

    protected EngineConfig config() {
        return AgoraApplication.getInstance().engineConfig();
    }

    protected StatsManager statsManager() {
        return AgoraApplication.getInstance().statsManager();
    }

    protected void registerRtcEventHandler(EventHandler handler) {
        AgoraApplication.getInstance().registerEventHandler(handler);
    }

    protected void configVideo() {
        // Dimension and mirror settings are indexes into Constants arrays, and an index outside an
        // array throws ArrayIndexOutOfBoundsException here. Frame rate is fixed at 15 fps, bitrate
        // at standard and orientation at fixed portrait.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                Constants.VIDEO_DIMENSIONS[config().getVideoDimenIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        configuration.mirrorMode = Constants.VIDEO_MIRROR_MODES[config().getMirrorEncodeIndex()];
        rtcEngine().setVideoEncoderConfiguration(configuration);
    }

    /**
     * 创建画面并交给引擎渲染；本地画面 uid 为 0
     */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        // The returned surface is not yet in any layout; the caller must add it to a view for the
        // rendered picture to show.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        if (local) {
            // The uid argument is ignored on this branch; local and remote canvases each read
            // their own mirror index from config.
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0,
                    Constants.VIDEO_MIRROR_MODES[config().getMirrorLocalIndex()]));
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid,
                    Constants.VIDEO_MIRROR_MODES[config().getMirrorRemoteIndex()]));
        }
        return surface;
    }

    protected void removeRtcVideo(int uid, boolean local) {
        if (local) {
            rtcEngine().setupLocalVideo(null);
        } else {
            // A remote view is detached by binding a canvas with a null view to that uid, while
            // the local one is cleared by passing null itself.
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is removed before leaving, so events raised by the leave, such as
        // onLeaveChannel, are no longer dispatched to this destroyed screen.
        AgoraApplication.getInstance().removeEventHandler(this);
        rtcEngine().leaveChannel();
    }
}
