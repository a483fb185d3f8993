/*
 * Circular progress view with two modes that share onDraw. In spinning mode it draws a 90-degree
 * arc whose start moves 8 degrees each frame. In progress mode it draws a clockwise arc from the
 * top, sized by a value clamped to 0..1. spin, stopSpinning and setProgress switch the mode and
 * request a redraw.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：spin()一直转动，setProgress(0..1)显示进度
 */
public class ProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mSpinning;
    private float mProgress;
    private float mStartAngle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // Converts a 3dp stroke into pixels.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        mProgress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        mSpinning = false;
        // Example: 1.4 is clamped to 1 and -0.2 to 0.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the whole stroke inside the view.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mSpinning) {
            canvas.drawArc(mBounds, mStartAngle, 90, false, mPaint);
            mStartAngle = (mStartAngle + 8) % 360;
            // Requesting the next frame from inside onDraw keeps the animation running until
            // mSpinning becomes false.
            postInvalidateOnAnimation();
        } else {
            // -90 degrees is the top, so 0.25 draws a quarter arc ending at the right side.
            canvas.drawArc(mBounds, -90, 360 * mProgress, false, mPaint);
        }
    }
}
