/*
 * Single no-argument hook called when a picture should be taken.
 */
package com.bm001.arena.multimedia.camera.idcard.view.listener;

/**
 * 拍照按钮点击
 */
public interface CaptureListener {
    void takePicture();
}
