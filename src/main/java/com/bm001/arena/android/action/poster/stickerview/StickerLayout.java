/*
 * Keeps an ordered list of image stickers, where the last entry is drawn on top and hit first,
 * plus one selected sticker. Touch handling picks the topmost sticker under the finger, moves it
 * to the end of the list, then edits its matrix: one finger translates, two fingers scale and
 * rotate around their midpoint. Single-finger drags are reported to the optional IEditTrash, which
 * decides deletion on release; within touch handling the layout removes a sticker itself only when
 * the corner delete button is tapped.
 */
package com.bm001.arena.android.action.poster.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片贴纸层：单指拖动、双指缩放旋转当前贴纸；编辑中的贴纸带边框（可选删除按钮）；
 * 设置了 IEditTrash 时拖到垃圾桶区域松手即删除。贴纸画在本 View 上，随父布局一起导出成图片。
 */
public class StickerLayout extends View {
    /**
     * Draw order: index 0 is painted first, so later entries cover earlier ones and are hit-tested
     * first.
     */
    private final List<Sticker> mStickers = new ArrayList<>();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the delete circle in pixels (10dp); the tap target around it is 1.5 times larger.
     */
    private final float mDelRadius;
    /**
     * When false the delete circle is neither drawn nor handled on tap.
     */
    private boolean mNeedDelBtn = true;
    private IEditTrash mEditTrash;
    // 当前编辑（带边框）的贴纸
    private Sticker mEditSticker;
    /**
     * Gesture state from the previous event: the last single-finger position, and the finger
     * distance and angle used for two-finger scale and rotate.
     */
    private float mLastX, mLastY, mLastDistance, mLastDegrees;
    /**
     * Set once a single-finger drag has moved the sticker; only then does a release report to the
     * trash handler.
     */
    private boolean mMoved;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled by density, e.g. at density 3 the border is 4.5px wide
        // and the delete radius 30px.
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density * 1.5f);
        mBorderPaint.setColor(Color.WHITE);
        mDelPaint.setStrokeWidth(density * 2);
        mDelRadius = density * 10;
    }

    public void setNeedDelBtn(boolean needDelBtn) {
        mNeedDelBtn = needDelBtn;
    }

    public void setEditTrash(IEditTrash editTrash) {
        mEditTrash = editTrash;
    }

    /**
     * Stickers without a bitmap are ignored; a new sticker goes on top and becomes the selected
     * one.
     */
    public void addSticker(Sticker sticker) {
        if (sticker.getBitmap() == null) {
            return;
        }
        mStickers.add(sticker);
        mEditSticker = sticker;
        invalidate();
    }

    /**
     * Also recycles the sticker's bitmap, so the sticker must not be added again after removal.
     */
    public void removeSticker(Sticker sticker) {
        mStickers.remove(sticker);
        if (mEditSticker == sticker) {
            mEditSticker = null;
        }
        sticker.release();
        invalidate();
    }

    /**
     * Recycles every bitmap before clearing the list and the selection.
     */
    public void removeAllSticker() {
        for (Sticker sticker : mStickers) {
            sticker.release();
        }
        mStickers.clear();
        mEditSticker = null;
        invalidate();
    }

    /**
     * Only drops the selection border; all stickers stay in place.
     */
    public void clearEditStatus() {
        mEditSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            // Placement happens at draw time because the view size is known only after layout;
            // place does nothing after its first success.
            sticker.place(getWidth(), getHeight());
            sticker.draw(canvas, mBitmapPaint);
        }
        if (mEditSticker != null) {
            // Corners come as x,y pairs, and c[2],c[3] is the top-right corner where the delete
            // button sits; since they pass through the matrix, border and button follow rotation
            // and scale.
            float[] c = mEditSticker.getCorners();
            Path path = new Path();
            path.moveTo(c[0], c[1]);
            path.lineTo(c[2], c[3]);
            path.lineTo(c[4], c[5]);
            path.lineTo(c[6], c[7]);
            path.close();
            canvas.drawPath(path, mBorderPaint);
            if (mNeedDelBtn) {
                // 右上角的删除按钮：红底白叉
                float r = mDelRadius / 2;
                mDelPaint.setColor(Color.parseColor("#EE3810"));
                canvas.drawCircle(c[2], c[3], mDelRadius, mDelPaint);
                mDelPaint.setColor(Color.WHITE);
                canvas.drawLine(c[2] - r, c[3] - r, c[2] + r, c[3] + r, mDelPaint);
                canvas.drawLine(c[2] - r, c[3] + r, c[2] + r, c[3] - r, mDelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mNeedDelBtn && mEditSticker != null) {
                    float[] c = mEditSticker.getCorners();
                    // The delete tap is checked before the hit test so a tap on the button, which
                    // hangs partly outside the bitmap, still counts.
                    if (Math.hypot(x - c[2], y - c[3]) <= mDelRadius * 1.5f) {
                        removeSticker(mEditSticker);
                        return true;
                    }
                }
                Sticker touched = null;
                // Searched from the end so the topmost sticker wins where stickers overlap.
                for (int i = mStickers.size() - 1; i >= 0; i--) {
                    if (mStickers.get(i).contains(x, y)) {
                        touched = mStickers.get(i);
                        break;
                    }
                }
                if (touched == null) {
                    // 点在空白处：交给下面的视图处理
                    clearEditStatus();
                    // Returning false on DOWN means this view gets no further events of the
                    // gesture, so views below can take it.
                    return false;
                }
                // 选中的贴纸移到最上层
                mStickers.remove(touched);
                mStickers.add(touched);
                mEditSticker = touched;
                // Stores the start point for the first MOVE delta and clears the drag flag for
                // this gesture.
                mLastX = x;
                mLastY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline is taken only when the second finger lands; a third finger leaves the
                // baseline of the first two.
                if (event.getPointerCount() == 2) {
                    mLastDistance = distance(event);
                    mLastDegrees = degrees(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEditSticker == null) {
                    break;
                }
                // Only pointers 0 and 1 count; scale uses the ratio of current to last distance,
                // e.g. fingers moving from 100px to 150px apart scale the sticker by 1.5 around
                // their midpoint.
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float degrees = degrees(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // Avoids dividing by zero when the two fingers started on the same point.
                    if (mLastDistance > 0) {
                        mEditSticker.mMatrix.postScale(distance / mLastDistance, distance / mLastDistance, midX, midY);
                    }
                    // Applies only the change in angle since the last event, e.g. going from 30 to
                    // 45 degrees rotates by 15.
                    mEditSticker.mMatrix.postRotate(degrees - mLastDegrees, midX, midY);
                    mLastDistance = distance;
                    mLastDegrees = degrees;
                } else {
                    // Single-finger drag moves by the delta since the last event, in view
                    // coordinates.
                    mEditSticker.mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    mMoved = true;
                    if (mEditTrash != null) {
                        // Raw screen coordinates are used because isTrashContainerRect expects
                        // screen positions, not view positions.
                        mEditTrash.triggerTrash(true, mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY()));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一根手指后从剩下那根的位置继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Trash handling follows only a real single-finger drag: an UP inside the area
                // asks the handler to delete the selected sticker, which this view does not remove
                // itself, while a CANCEL or an UP elsewhere just hides the trash.
                if (mEditTrash != null && mMoved && mEditSticker != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY())) {
                        mEditTrash.requestDelete(mEditSticker);
                    } else {
                        mEditTrash.triggerTrash(false, false);
                    }
                }
                mMoved = false;
                break;
        }
        // Every event redraws and is consumed, except a DOWN on empty space, which returned
        // earlier.
        invalidate();
        return true;
    }

    /**
     * Distance and angle use pointers 0 and 1; both callers run these only with at least two
     * pointers down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float degrees(MotionEvent event) {
        // Angle of the line from finger 0 to finger 1 in degrees, between -180 and 180; y grows
        // downward, so a positive change turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
