/*
 * Immutable holder for a piece of text, a color resource id and a click listener. All three are
 * set once in the constructor and only read afterwards.
 */
package com.bm001.arena.util.string;

import android.view.View;

/**
 * 一段可点击、可设置颜色的文字
 */
public class CilckString {
    private final String mContent;
    private final int mContentColorId;
    private final View.OnClickListener mOnClickListener;

    /**
     * Nothing here checks for null, so a null content or listener is simply passed on to callers.
     */
    public CilckString(String content, int contentColorId, View.OnClickListener onClickListener) {
        mContent = content;
        mContentColorId = contentColorId;
        mOnClickListener = onClickListener;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * -1 表示不设置颜色
     */
    public int getContentColorId() {
        return mContentColorId;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
