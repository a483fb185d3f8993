/*
 * Fans engine callbacks out to any number of screen-level EventHandlers. The engine is given this
 * one object, and screens add or remove themselves at any time. Each overridden callback loops
 * over the current list and forwards its arguments unchanged. Engine callbacks not overridden here
 * keep the library's default behaviour and reach no screen.
 */
package io.agora.openlive.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引擎唯一的事件回调，把每个事件分发给当前注册的 EventHandler。
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Copy-on-write: callbacks may arrive on a different thread from the one adding handlers. Each
     * loop iterates a snapshot, so a removal during dispatch throws no
     * ConcurrentModificationException, though the removed handler can still receive that one
     * event.
     */
    private final List<EventHandler> mHandler = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are not filtered. Adding the same handler twice makes it receive each event
     * twice, and one remove takes out only the first copy.
     */
    public void addHandler(EventHandler handler) {
        mHandler.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        mHandler.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Handlers are called in the order they were added, each completing before the next is
        // called.
        for (EventHandler handler : mHandler) handler.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (EventHandler handler : mHandler) handler.onLeaveChannel(stats);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (EventHandler handler : mHandler) handler.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (EventHandler handler : mHandler) handler.onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (EventHandler handler : mHandler) handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (EventHandler handler : mHandler) handler.onLocalVideoStats(stats);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (EventHandler handler : mHandler) handler.onRtcStats(stats);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (EventHandler handler : mHandler) handler.onNetworkQuality(uid, txQuality, rxQuality);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (EventHandler handler : mHandler) handler.onRemoteVideoStats(stats);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (EventHandler handler : mHandler) handler.onRemoteAudioStats(stats);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        for (EventHandler handler : mHandler) handler.onConnectionStateChanged(state, reason);
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        for (EventHandler handler : mHandler) handler.onRtmpStreamingStateChanged(url, state, errCode);
    }
}
