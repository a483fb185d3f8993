/*
 * Passes both constructor arguments straight to the library editor; the exec override only
 * delegates, adding no behaviour of its own.
 */
package com.bm001.arena.android.action.article;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 富文本编辑器：工具栏直接执行配置好的脚本命令（如 "javascript:RE.setBold();"），所以公开 exec
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void exec(String trigger) {
        super.exec(trigger);
    }
}
