/*
 * Two hooks after a capture: onConfirm to keep it, onCancel to drop it.
 */
package com.bm001.arena.multimedia.camera.idcard.view.listener;

/**
 * 拍照后确认或取消
 */
public interface TypeListener {
    void onConfirm();

    void onCancel();
}
