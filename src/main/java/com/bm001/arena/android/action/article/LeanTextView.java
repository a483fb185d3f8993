/*
 * A TextView that draws its text rotated by mDegrees and shifted down by a configured offset. It
 * is measured as a square whose side is its measured width. The angle comes from the degree XML
 * attribute or from setDegrees. config supplies the pivot size and the offset in dp, and both
 * setters trigger a redraw.
 */
package com.bm001.arena.android.action.article;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bm001.arena.android.action.R;

public class LeanTextView extends TextView {
    private int mDegrees;

    public int getmDegrees() {
        return mDegrees;
    }

    public void setDegrees(int mDegrees) {
        this.mDegrees = mDegrees;
        invalidate();
    }

    private int mWidth;
    private int mHeight;
    private int mTranslateTop;

    public LeanTextView(Context context) {
        super(context, null);
    }

    /**
     * Only this XML constructor centers the text and reads the degree attribute. The one-argument
     * constructor leaves mDegrees at 0, so the text is drawn unrotated until setDegrees is called.
     */
    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeanTextView);
        mDegrees = a.getDimensionPixelSize(R.styleable.LeanTextView_degree, 0);
        a.recycle();
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10dp gives 10*2+0.5=20.5, which the cast turns
     * into 20.
     */
    public int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured height with the measured width, so the view is always square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Arguments are in dp. Until this is called the pivot is (0,0) and there is no downward shift.
     * Example at density 2: config(40, 40, 10) gives a pivot of (40, 40) px and a 20 px shift.
     */
    public void config(int width, int height, int translateTop) {
        mWidth = dip2px(width);
        mHeight = dip2px(height);
        mTranslateTop = dip2px(translateTop);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDegrees != 0) {
            // save and restore keep the translate and rotate from affecting anything drawn on this
            // canvas afterwards.
            canvas.save();
            canvas.translate(0, mTranslateTop);
            canvas.rotate(mDegrees, mWidth / 2f, mHeight / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
