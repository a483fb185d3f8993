/*
 * Callbacks a screen receives from the engine. Their names and arguments match
 * IRtcEngineEventHandler methods, so AgoraEventHandler can pass arguments straight through. There
 * are no default bodies, so every implementer must define all twelve methods.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 页面关心的引擎事件，由 AgoraEventHandler 转发给注册的页面。
 */
public interface EventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onConnectionStateChanged(int state, int reason);

    void onRtmpStreamingStateChanged(String url, int state, int errCode);
}
