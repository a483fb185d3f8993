/*
 * Shared video settings for live streaming: six encoder sizes from 320x240 up to 1280x720, picked
 * by index (index 5 is 1280x720). It also holds three mirror modes and the default beauty
 * settings.
 */
package io.agora.openlive;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 直播的视频参数：分辨率（EngineConfig 中保存的是下标）、镜像模式与默认美颜参数。
 */
public class Constants {
    /**
     * 宽为长边；PushToCDNHelper 的码率表以宽为键，推流画布按竖屏交换宽高。
     */
    public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
            new VideoEncoderConfiguration.VideoDimensions(320, 240),
            new VideoEncoderConfiguration.VideoDimensions(480, 360),
            new VideoEncoderConfiguration.VideoDimensions(640, 360),
            new VideoEncoderConfiguration.VideoDimensions(640, 480),
            new VideoEncoderConfiguration.VideoDimensions(960, 540),
            new VideoEncoderConfiguration.VideoDimensions(1280, 720)
    };

    /**
     * 镜像下标 0 自动、1 镜像、2 不镜像（SDK 的 VIDEO_MIRROR_MODE_AUTO / ENABLED / DISABLED）。
     */
    public static final int[] VIDEO_MIRROR_MODES = {0, 1, 2};

    /**
     * In the SDK constructor's order, these are: normal lightening contrast, lightening 0.7,
     * smoothness 0.5 and redness 0.1.
     */
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(
            BeautyOptions.LIGHTENING_CONTRAST_NORMAL, 0.7f, 0.5f, 0.1f);
}
