/*
 * Paints the text view's background with a single GradientDrawable whose corner radius, fill
 * colour and stroke come from the stv_* XML attributes or from the setters. The constructor only
 * installs the drawable when at least one of those attributes is present. After that, every setter
 * changes the drawable and calls useShape, which makes the drawable the background and redraws.
 */
package com.bm001.arena.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bm001.arena.basis.R;

/**
 * 自带圆角、填充色和描边的TextView（xml属性 stv_corner、stv_solid、stv_stroke_width、stv_stroke_color）
 */
public class SuperTextView extends AppCompatTextView {

    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth;
    private int mStrokeColor;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        // getIndexCount counts only the attributes of this styleable that the XML actually set, so
        // it is zero for a plain view.
        boolean shape = a.getIndexCount() > 0;
        mBackground.setCornerRadius(a.getDimension(R.styleable.SuperTextView_stv_corner, 0));
        mBackground.setColor(a.getColor(R.styleable.SuperTextView_stv_solid, 0));
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.SuperTextView_stv_stroke_width, 0);
        mStrokeColor = a.getColor(R.styleable.SuperTextView_stv_stroke_color, 0);
        a.recycle();
        mBackground.setStroke(mStrokeWidth, mStrokeColor);
        // 没有设置stv_*属性时保留xml里的background，直到代码设置颜色
        if (shape) {
            useShape();
        }
    }

    private void useShape() {
        // The identity check keeps the drawable from being set as the background again on each
        // setter call.
        if (getBackground() != mBackground) {
            setBackground(mBackground);
        }
        invalidate();
    }

    public void setSolid(int color) {
        mBackground.setColor(color);
        useShape();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        if (mStrokeWidth == 0) {
            // With no stroke width set, one density-independent pixel is used, rounded and at
            // least 1 px. Density 2.75 gives 3 px, and density 0.4 rounds to 0 and becomes 1.
            mStrokeWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        }
        mBackground.setStroke(mStrokeWidth, mStrokeColor);
        useShape();
    }

    public void setCorner(float corner) {
        mBackground.setCornerRadius(corner);
        useShape();
    }
}
