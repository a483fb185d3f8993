/*
 * Base for clickable text spans drawn in one fixed color with an optional underline; subclasses
 * supply onClick from ClickableSpan.
 */
package com.bm001.arena.util.string.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的文字段：颜色、是否带下划线
 */
public abstract class TextClick extends ClickableSpan {
    private final int mColor;
    private final boolean mUnderline;

    public TextClick(int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the link color and underline that ClickableSpan applies by default.
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
