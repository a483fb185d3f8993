/*
 * Builds styled text in segments. Each append records where the new segment starts, and the
 * setForegroundColor or setClickSpan calls that follow style the text from that start to the
 * current end. show puts the text into the TextView and turns on link handling only if the builder
 * was created as clickable. Style calls must therefore come after the append they target and
 * before the next append.
 */
package com.bm001.arena.util.string.textview;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 分段设置样式的文字：append 一段后，接着设置这一段的颜色、点击
 */
public class SpannableUtil {

    /**
     * @param clickable 有可点击的文字段时为true
     * @param text      开头的文字
     */
    public static Builder getBuilder(TextView textView, boolean clickable, String text) {
        return new Builder(textView, clickable, text);
    }

    public static class Builder {
        private final TextView mTextView;
        private final boolean mClickable;
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Start offset of the most recently appended segment; styling calls cover from here to the
         * end of the text.
         */
        private int mStart;

        private Builder(TextView textView, boolean clickable, String text) {
            mTextView = textView;
            mClickable = clickable;
            // The opening text becomes the first segment, so it can be styled right away.
            append(text);
        }

        public Builder append(String text) {
            mStart = mText.length();
            // Null is appended as empty text, giving a zero-length segment whose spans cover
            // nothing.
            mText.append(text == null ? "" : text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            mText.setSpan(new ForegroundColorSpan(color), mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(TextClick click) {
            mText.setSpan(click, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void show() {
            if (mClickable) {
                // Without LinkMovementMethod, ClickableSpan segments don't react to taps; the
                // transparent highlight hides the color normally shown when one is tapped.
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                mTextView.setHighlightColor(Color.TRANSPARENT);
            }
            mTextView.setText(mText);
        }
    }
}
