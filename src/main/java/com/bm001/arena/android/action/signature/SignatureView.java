/*
 * Draws finger movement into one Path with a black, round-capped stroke. clear empties the path,
 * isEmpty reports whether any movement was drawn, and getBitmap renders the whole view into a new
 * bitmap.
 */
package com.bm001.arena.android.action.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板：手指拖动画出笔迹
 */
public class SignatureView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * 是否画过笔迹（只按下不移动不算）
     */
    private boolean mHasStroke;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 3 density-independent pixels, for example 6 px on a screen with density
        // 2.0.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the view receive the following ACTION_MOVE
        // events. ACTION_UP is ignored, so the next touch starts a new contour in the same path.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                mHasStroke = true;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    public void clear() {
        mPath.reset();
        mHasStroke = false;
        invalidate();
    }

    public boolean isEmpty() {
        return !mHasStroke;
    }

    /**
     * 签名板（含背景）画成的图片
     */
    public Bitmap getBitmap() {
        // Must be called after layout: before that, width and height are 0 and Bitmap.createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
