/*
 * Measures and draws a block of text lines inside a fixed padding, and moves itself through
 * translation rather than layout, so its layout position stays put while it is dragged. setText
 * updates the paint and forces a new measure, onSizeChanged places the view once, and onTouchEvent
 * tells a tap, which calls the edit listener, from a drag beyond the touch slop, which moves the
 * view and reports to the optional IEditTrash. Deletion goes through IEditTrash.requestDelete when
 * one is set; otherwise the view removes itself from its parent.
 */
package com.bm001.arena.android.action.poster.stickerview.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bm001.arena.android.action.poster.stickerview.IEditTrash;

/**
 * 文字贴纸：按给定颜色、字号（sp）、字体画出多行文字；拖动移动，点按回调编辑，
 * 编辑中带边框（可选右上角删除按钮）；设置了 IEditTrash 时拖到垃圾桶区域松手即删除。
 */
public class TextStickerView extends View {
    /**
     * Public so callers can hide the delete cross; when false the cross is neither drawn nor
     * tappable.
     */
    public boolean mNeedDelBtn = true;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Padding on every side in pixels (10dp); it also sets the size of the delete cross and its
     * tap area.
     */
    private final int mPadding;
    /**
     * Movement below this many pixels still counts as a tap, not a drag.
     */
    private final int mTouchSlop;
    private String mText = "";
    /**
     * Stored as given so the getters return what the caller set; these defaults apply only until
     * setText runs.
     */
    private String mTextColor = "#FFFFFF";
    private String mTextFont = "";
    private int mTextSize = 14;
    // 新加的文字处于编辑状态
    private boolean mInEdit = true;
    /**
     * Set after the first placement so later size changes, such as after editing the text, keep
     * the user's position.
     */
    private boolean mPlaced;
    private IEditTrash mEditTrash;
    private OnEditClickListener mOnEditClickListener;
    /**
     * Screen position and translation at DOWN; drags add the screen delta to the start
     * translation, so the view's own movement does not skew the delta.
     */
    private float mDownRawX, mDownRawY, mStartTranslationX, mStartTranslationY;
    private boolean mMoved;

    public interface OnEditClickListener {
        void onEditClick(View view);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPadding = (int) (density * 10);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setEditTrash(IEditTrash editTrash) {
        mEditTrash = editTrash;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        mOnEditClickListener = onEditClickListener;
    }

    /**
     * Color.parseColor throws for a string it cannot parse; the size is in sp, e.g. 14sp at scale
     * 3 gives 42px text. The sticker returns to edit state, and requestLayout is needed because
     * new text changes the measured size.
     */
    public void setText(String text, String color, int fontSize, String font) {
        mText = text == null ? "" : text;
        mTextColor = color;
        mTextSize = fontSize;
        mTextFont = font;
        mTextPaint.setColor(Color.parseColor(color));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics()));
        mTextPaint.setTypeface(getTypeface(font));
        mInEdit = true;
        requestLayout();
        invalidate();
    }

    /**
     * 字体与输入页一致：系统字体1/2 用内置字体，其余按名称读取 assets 中的 .ttf
     */
    private Typeface getTypeface(String font) {
        if (TextUtils.isEmpty(font) || "系统字体1".equals(font)) {
            return Typeface.DEFAULT;
        } else if ("系统字体2".equals(font)) {
            return Typeface.DEFAULT_BOLD;
        }
        try {
            // Any other name is loaded from assets as name plus .ttf; a missing asset throws a
            // RuntimeException, which falls back to the default face.
            return Typeface.createFromAsset(getContext().getAssets(), font + ".ttf");
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public String getmText() {
        return mText;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public String getTextFont() {
        return mTextFont;
    }

    public int getTextSize() {
        return mTextSize;
    }

    /**
     * Hides the border and delete cross until the next touch or setText.
     */
    public void clearEditStatus() {
        mInEdit = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String[] lines = mText.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, mTextPaint.measureText(line));
        }
        int height = (int) (lines.length * mTextPaint.getFontSpacing());
        setMeasuredDimension((int) width + mPadding * 2, height + mPadding * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次显示时水平居中，放在上方三分之一处
        if (!mPlaced && getParent() instanceof View) {
            View parent = (View) getParent();
            setTranslationX((parent.getWidth() - w) / 2f);
            setTranslationY((parent.getHeight() - h) / 3f);
            mPlaced = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first baseline sits one ascent below the top padding (ascent is negative, hence the
        // minus); each later line drops by one font spacing, matching the height from onMeasure.
        float y = mPadding - mTextPaint.ascent();
        for (String line : mText.split("\n")) {
            canvas.drawText(line, mPadding, y, mTextPaint);
            y += mTextPaint.getFontSpacing();
        }
        if (mInEdit) {
            // Inset by one pixel so the stroke is not clipped at the view edges.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mBorderPaint);
            if (mNeedDelBtn) {
                // 右上角的删除叉
                float r = mPadding / 2f;
                float cx = getWidth() - mPadding;
                float cy = mPadding;
                canvas.drawLine(cx - r, cy - r, cx + r, cy + r, mBorderPaint);
                canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mBorderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete tap area is the top-right square two paddings wide and high, e.g. 60
                // by 60px at density 3; it works only while the border is already shown.
                if (mNeedDelBtn && mInEdit && event.getX() > getWidth() - mPadding * 2 && event.getY() < mPadding * 2) {
                    if (mEditTrash != null) {
                        // With a trash handler the handler decides removal; without one the view
                        // detaches itself from a ViewGroup parent.
                        mEditTrash.requestDelete(this);
                    } else if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    return true;
                }
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartTranslationX = getTranslationX();
                mStartTranslationY = getTranslationY();
                mMoved = false;
                // Any other touch puts the sticker back in edit state.
                mInEdit = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Until the finger leaves the slop circle the gesture is still a tap; after that
                // every move drags, even back inside the slop.
                if (!mMoved && Math.hypot(dx, dy) < mTouchSlop) {
                    break;
                }
                mMoved = true;
                // Offsets are added to the translation taken at DOWN, so the sticker follows the
                // finger in screen coordinates.
                setTranslationX(mStartTranslationX + dx);
                setTranslationY(mStartTranslationY + dy);
                if (mEditTrash != null) {
                    mEditTrash.triggerTrash(true, mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a drag is a tap and opens editing; after a drag the trash
                // decides, and without a trash handler nothing more happens.
                if (!mMoved) {
                    if (mOnEditClickListener != null) {
                        mOnEditClickListener.onEditClick(this);
                    }
                } else if (mEditTrash != null) {
                    if (mEditTrash.isTrashContainerRect(event.getRawX(), event.getRawY())) {
                        mEditTrash.requestDelete(this);
                    } else {
                        mEditTrash.triggerTrash(false, false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel never deletes; it only hides the trash area after a drag.
                if (mMoved && mEditTrash != null) {
                    mEditTrash.triggerTrash(false, false);
                }
                break;
        }
        // Every event is consumed, so touches on the sticker never reach views below it.
        return true;
    }
}
