/*
 * Callback that receives a media item and either a result path or an error message.
 */
package com.bm001.arena.util;

/**
 * 拍照、录像、选图的结果回调
 */
public interface IHandleMediaCallback {
    void setHandleMediaItem(HandleMediaItem handleMediaItem);

    void success(String path);

    void error(String msg);
}
