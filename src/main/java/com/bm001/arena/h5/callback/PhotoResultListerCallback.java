/*
 * Callback receiving an album operation's result code, Intent data and Activity, keyed by
 * attachKey.
 */
package com.bm001.arena.h5.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * 描述： PhotoResultListerCallback 相册操作结果
 * <p>
 */
public interface PhotoResultListerCallback {
      void result(int attachKey, int resultCode, Intent data, Activity mContext);
}
