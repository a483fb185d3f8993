/*
 * Receives the results that ArenaBaseActivity forwards from onActivityResult after its own
 * handling.
 */
package com.bm001.arena.basis;

import android.content.Intent;

/**
 * 页面把onActivityResult转交给发起请求的地方处理
 */
public interface CustomActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
