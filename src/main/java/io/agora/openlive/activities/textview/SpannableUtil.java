/*
 * Builds one styled string for a TextView. The builder keeps a SpannableStringBuilder and the
 * start offset of the last appended piece, so color and image spans cover only that piece. Nothing
 * reaches the TextView until show is called.
 */
package io.agora.openlive.activities.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * 拼接带样式的文字：每次 append 新起一段，随后的 setForegroundColor / setBitmap 作用于这一段，show 写入 TextView。
 */
public class SpannableUtil {

    /**
     * @param alignBaseline 图片段与文字基线对齐（否则与行底对齐）
     * @param text          开头的文字
     */
    public static Builder getBuilder(TextView textView, boolean alignBaseline, String text, Context context) {
        return new Builder(textView, alignBaseline, text, context);
    }

    public static class Builder {
        private final TextView mTextView;
        private final Context mContext;
        private final int mImageAlign;
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        /**
         * Start offset of the last append. It stays 0 until the first append, so a style applied
         * before then covers the opening text.
         */
        private int mStart;

        Builder(TextView textView, boolean alignBaseline, String text, Context context) {
            mTextView = textView;
            mContext = context;
            mImageAlign = alignBaseline ? DynamicDrawableSpan.ALIGN_BASELINE : DynamicDrawableSpan.ALIGN_BOTTOM;
            mBuilder.append(text);
        }

        public Builder append(String text) {
            mStart = mBuilder.length();
            mBuilder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // Example: opening text "Hi " followed by append("Bob") gives mStart 3 and length 6,
            // so the color spans 3 to 6. EXCLUSIVE_EXCLUSIVE keeps text appended later from
            // joining the span.
            mBuilder.setSpan(new ForegroundColorSpan(color), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * 用图片替换当前这一段文字（如一个空格）
         */
        public Builder setBitmap(Bitmap bitmap) {
            // The image draws in place of the covered characters. Its alignment was fixed once in
            // the constructor, so every image in one builder aligns the same way.
            mBuilder.setSpan(new ImageSpan(mContext, bitmap, mImageAlign), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void show() {
            mTextView.setText(mBuilder);
        }
    }
}
