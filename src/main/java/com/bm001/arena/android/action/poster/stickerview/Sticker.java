/*
 * Holds one bitmap and the Matrix that maps it into the sticker layer. StickerLayout changes
 * mMatrix directly through package access for drag, scale and rotate, and uses getCorners and
 * contains to draw the border and delete button and to hit-test touches.
 */
package com.bm001.arena.android.action.poster.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 图片贴纸：一张图片和它在贴纸层中的位置、缩放、旋转（Matrix）
 */
public class Sticker {
    private final Bitmap mBitmap;
    final Matrix mMatrix = new Matrix();
    private boolean mPlaced;

    public Sticker(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 第一次显示时放在贴纸层中间，宽高不超过贴纸层的一半
     */
    void place(int width, int height) {
        // Skipped once placed so later draws keep the user's edits; a zero size means the layer is
        // not laid out yet, so placing waits for a later draw.
        if (mPlaced || width == 0 || height == 0) {
            return;
        }
        // Example: a 1000x400 bitmap in a 600x800 layer gives min(300/1000, 400/400) = 0.3; the
        // cap at 1 keeps small bitmaps at full size.
        float scale = Math.min(1f, Math.min(width / 2f / mBitmap.getWidth(), height / 2f / mBitmap.getHeight()));
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((width - mBitmap.getWidth() * scale) / 2, (height - mBitmap.getHeight() * scale) / 2);
        mPlaced = true;
    }

    /**
     * 四个角在贴纸层中的坐标：左上、右上、右下、左下
     */
    float[] getCorners() {
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix invert = new Matrix();
        // Maps the touch point back into bitmap coordinates, so the bounds test holds for any
        // rotation or scale.
        mMatrix.invert(invert);
        float[] point = {x, y};
        invert.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(mBitmap, mMatrix, paint);
    }

    void release() {
        // Once recycled the bitmap cannot be drawn, so the sticker must not be added back
        // afterwards.
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
