/*
 * Holds the single live-streaming state for the process: one eagerly created instance owns the RTC
 * engine, its configuration, the statistics and the event handler the engine reports to. init must
 * run before rtcEngine() returns anything. It stores the request handler, creates the engine with
 * video enabled and then starts the Tencent IM used for live chat.
 */
package io.agora.openlive;

import android.app.Application;

import io.agora.im.TencentImApplication;
import io.agora.openlive.rtc.AgoraEventHandler;
import io.agora.openlive.rtc.EngineConfig;
import io.agora.openlive.rtc.EventHandler;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;

/**
 * 直播模块入口：宿主 Application 启动时调用 init，传入处理直播请求（如查询观看次数）的 IAgoraApplicationHander。
 * 持有全局唯一的 RtcEngine、引擎配置、统计数据和事件分发。
 */
public class AgoraApplication {
    private static final AgoraApplication mAgoraApplication = new AgoraApplication();
    public static final String APP_ID = "YOUR_AGORA_APP_ID";   // 声网 App ID

    /**
     * 宿主实现的请求处理，LiveActivity 通过它查询观看次数
     */
    public IAgoraApplicationHander mIAgoraApplicationHander;

    private RtcEngine mRtcEngine;
    private final EngineConfig mGlobalConfig = new EngineConfig();
    /**
     * The engine is created with this object, and registerEventHandler and removeEventHandler
     * change the handlers held by this same object.
     */
    private final AgoraEventHandler mHandler = new AgoraEventHandler();
    private final StatsManager mStatsManager = new StatsManager();

    private AgoraApplication() {
    }

    public static AgoraApplication getInstance() {
        return mAgoraApplication;
    }

    public void init(Application application, IAgoraApplicationHander iAgoraApplicationHander) {
        // The handler may be null; EHomeApplication passes null.
        mIAgoraApplicationHander = iAgoraApplicationHander;
        // If engine creation throws, the error is only printed and mRtcEngine stays null. The IM
        // is still initialised.
        try {
            mRtcEngine = RtcEngine.create(application, APP_ID, mHandler);
            mRtcEngine.enableVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 直播间聊天使用腾讯 IM
        TencentImApplication.getInstance().init(application);
    }

    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    public EngineConfig engineConfig() {
        return mGlobalConfig;
    }

    public StatsManager statsManager() {
        return mStatsManager;
    }

    public void registerEventHandler(EventHandler handler) {
        mHandler.addHandler(handler);
    }

    public void removeEventHandler(EventHandler handler) {
        mHandler.removeHandler(handler);
    }
}
