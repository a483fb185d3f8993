/*
 * Divides its height into 27 equal rows, one per letter, and maps the touch y to a row. Each new
 * row under the finger updates the prompt box and calls the listener once, while moving within the
 * same row calls nothing. Release or cancel clears the highlight and hides the prompt.
 */
package com.bm001.arena.android.action.selectPhone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：A-Z 和 #，按下或滑动到某个字母时在提示框中显示它并回调，抬起时隐藏提示框
 */
public class SlideView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mPromptBox;
    private OnTouchListener mOnTouchListener;
    // 当前按下的字母下标，-1 表示没有按下
    private int mChoose = -1;

    public interface OnTouchListener {
        void onTouch(String letter);
    }

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPromptBox(TextView promptBox) {
        mPromptBox = promptBox;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter is drawn at its row center plus a third of the text size, which roughly
        // centers the glyph on its baseline.
        float itemHeight = getHeight() * 1f / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#1A8CFF") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y = 270 in a 540px tall view gives 270 / 540 * 27 = 13.5, row 13, letter N; the
        // clamp keeps touches above or below the view on A or #.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 makes the next touch on any row count as new, even the row last
            // chosen.
            mChoose = -1;
            if (mPromptBox != null) {
                mPromptBox.setVisibility(GONE);
            }
        } else if (index != mChoose) {
            mChoose = index;
            if (mPromptBox != null) {
                mPromptBox.setText(LETTERS[index]);
                mPromptBox.setVisibility(VISIBLE);
            }
            if (mOnTouchListener != null) {
                mOnTouchListener.onTouch(LETTERS[index]);
            }
        }
        invalidate();
        // Every event is consumed so the view keeps receiving the whole slide.
        return true;
    }
}
