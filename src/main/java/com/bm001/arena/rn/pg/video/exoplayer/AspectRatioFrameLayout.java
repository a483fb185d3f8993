/*
 * Measures a FrameLayout normally, then, when a nonzero width-to-height ratio is set, measures it
 * again with exact sizes fitted to that ratio in the way the resize mode selects. The two setters
 * call requestLayout only when the value actually changes, so onMeasure picks up the new values on
 * the next pass.
 */
package com.bm001.arena.rn.pg.video.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A {@link FrameLayout} that resizes itself to match a specified aspect ratio. */
@SuppressWarnings("FieldCanBeLocal")
public final class AspectRatioFrameLayout extends FrameLayout {

    private float videoAspectRatio;

    private int resizeMode;
    /**
     * Shapes within 1% of the target ratio are left as measured, so rounding never causes a second
     * measure.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resizeMode = 0;
    }

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    /** Set the aspect ratio that this {@link AspectRatioFrameLayout} should enforce. */
    public void setAspectRatio(float widthHeightRatio) {
        if (videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public float getAspectRatio() {
        return videoAspectRatio;
    }

    /**
     * Sets the resize mode.
     *
     * @param resizeMode The resize mode.
     */
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio == 0) {
            // Aspect ratio not set.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // A positive value means the content is wider than the view: for a 1000x1000 view and a
        // 16:9 ratio (about 1.778) this gives 0.778, and the default mode then sets the height to
        // 1000 / 1.778 = 562.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            // We're within the allowed tolerance.
            return;
        }

        switch (resizeMode) {
            // Mode 4 fills the width and can exceed the measured height: for 1000x400 and ratio 1,
            // newWidth is 400, the factor is 2.5, and the result is 1000x1000.
            case (4):
                int newWidth = (int) (height * videoAspectRatio);
                if (newWidth < width) {
                    float resizeFactor = ((float) width) / newWidth;
                    width = (int) (newWidth * resizeFactor);
                    height = (int) (height * resizeFactor);
                } else {
                    width = newWidth;
                }
                break;
            case (1):
                // Mode 1 keeps the width, mode 2 keeps the height and mode 3 keeps both.
                height = (int) (width / videoAspectRatio);
                break;
            case (2):
                width = (int) (height * videoAspectRatio);
                break;
            case (3):
                // Fixed width and height.
                break;
            case (0):
            default:
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }

        // Measuring again with EXACTLY specs makes the children take the adjusted size rather than
        // the first measurement.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
