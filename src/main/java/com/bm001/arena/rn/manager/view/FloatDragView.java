/*
 * Places a draggable floating icon inside a given container and keeps it within the screen while
 * it is dragged. The static addFloatDragView overloads all reach one method that builds an
 * instance, creates the ImageView with its starting margins, click listener and touch listener,
 * adds it to the container and sizes it. Screen width, height and status bar height live in static
 * fields that are measured once per process and shared by every instance, while each instance
 * keeps its own drag state. During a drag the view moves with layout(), and on release its final
 * spot is written back into its margins.
 */
package com.bm001.arena.rn.manager.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bm001.arena.rn.R;
import com.bm001.arena.util.UIUtils;

import java.lang.reflect.Field;

public class FloatDragView {

    /**
     * Shared across instances; -1 marks them as not yet measured, and setScreenHW fills them once
     * with the height already reduced by the status bar height. They bound dragging in the touch
     * listener.
     */
    private static int mScreenWidth = -1, mScreenHeight = -1;

    /**
     * Largest valid display size seen so far; getScreenSize mutates and returns this same
     * instance, so it stays (0, 0) until a measurement succeeds.
     */
    private final static Point screenSize = new Point();

    /**
     * Cached once positive; zero means getStatusBarHeight still has to measure it.
     */
    private static int statusBarHeight;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    private int startDownX, startDownY;

    private Activity context;

    /**
     * The constructor zeroes the static lastPosition, so every new view is placed from initPoint
     * or from the default margins.
     */
    private FloatDragView(int[] point, Activity context) {
        this.initPoint = point;
        setScreenHW(context);
        this.context = context;
        FloatDragView.lastPosition = new int[]{0, 0};
    }

    /**
     * Optional {left, top} margins in pixels for the first placement; null selects the default
     * (120, 150).
     */
    private final int[] initPoint;
    private static int[] lastPosition;

    public static ImageView addFloatDragView(Activity context, ViewGroup container, View.OnClickListener clickListener) {
        return addFloatDragView(true, context, container, clickListener);
    }

    public static ImageView addFloatDragView(int[] initPoint, Activity context, ViewGroup container, View.OnClickListener clickListener) {
        return addFloatDragView(initPoint,true, context, container, clickListener);
    }

    public static ImageView addFloatDragView(boolean isMainDisplay, Activity context, ViewGroup container, View.OnClickListener clickListener) {
        return addFloatDragView(null, isMainDisplay, context, container, clickListener);
    }

    /**
     * Every overload ends here, with isMainDisplay defaulting to true and initPoint to null. The
     * view is added before its params are read, and only width and height are changed, so the
     * margins set in getFloatDragView stay in place; if getDip10() returned 30, the icon would be
     * 120 pixels square.
     */
    public static ImageView addFloatDragView(int[] initPoint, boolean isMainDisplay, Activity context, ViewGroup container, View.OnClickListener clickListener) {
        FloatDragView dragView = new FloatDragView(initPoint, context);
        ImageView imageView = dragView.getFloatDragView(clickListener);
        if (!isMainDisplay) {
            // A non-main display gets a second icon in place of the one set in getFloatDragView.
            dragView.mImageView.setImageResource(R.drawable.rn_test_config_icon_2);
        }
        container.addView(imageView);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = UIUtils.getDip10() * 4;
        params.height = UIUtils.getDip10() * 4;
        imageView.setLayoutParams(params);
        return imageView;
    }

    private ImageView mImageView;
    private ImageView getFloatDragView(View.OnClickListener clickListener) {
        // Returns the cached view, so a repeated call neither rebuilds it nor replaces the first
        // click listener.
        if (mImageView != null) {
            return mImageView;
        }

        mImageView = new ImageView(context);
        mImageView.setClickable(true);
        mImageView.setFocusable(true);
        // 设置浮动窗口图标
        mImageView.setImageResource(R.drawable.rn_test_config_icon_1);
        // 设置params.
        setFloatDragViewParams(mImageView);
        // 设置点击事件.
        mImageView.setOnClickListener(clickListener);
        // 设置touch事件
        setFloatDragViewTouch(mImageView);
        return mImageView;
    }

    /**
     * 设置params.
     */
    private void setFloatDragViewParams(View floatDragView) {
        int mLastX = lastPosition[0];
        int mLastY = lastPosition[1];

        // Zero in both coordinates means no saved position; because the constructor resets
        // lastPosition to zeros, a newly built view takes this branch.
        if (mLastX == 0 && mLastY == 0) {
            // 设置初始位置
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (initPoint != null) {
                params.setMargins(initPoint[0], initPoint[1], 0, 0);
            } else {
                params.setMargins(120, 150, 0, 0);
            }
            floatDragView.setLayoutParams(params);
        } else {
            // 设置最后悬浮按钮位置
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(mLastX, mLastY, 0, 0);
            floatDragView.setLayoutParams(params);
        }
    }

    /**
     * 悬浮窗触摸事件.
     */
    private void setFloatDragViewTouch(final ImageView floatDragView) {
        floatDragView.setOnTouchListener(new View.OnTouchListener() {
            // Reset on every ACTION_DOWN; while it stays false, onTouch returns false and the
            // ImageView's own touch handling still receives the DOWN and MOVE events.
            private boolean isIntercept = false;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isIntercept = false;
                        // Raw screen coordinates are used because they do not shift as the view
                        // itself moves; the same point seeds both the tap check and the first move
                        // delta.
                        relativeMoveX = startDownX = (int) event.getRawX();
                        relativeMoveY = startDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta since the previous event rather than since the gesture start,
                        // because the view has already been moved by the earlier deltas.
                        int moveX = (int) event.getRawX() - relativeMoveX;
                        int moveY = (int) event.getRawY() - relativeMoveY;
                        int left = v.getLeft() + moveX;
                        int top = v.getTop() + moveY;
                        int right = v.getRight() + moveX;
                        int bottom = v.getBottom() + moveY;
                        // 拖动不能超过屏幕边界.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > mScreenWidth) {
                            right = mScreenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > mScreenHeight) {
                            bottom = mScreenHeight;
                            top = bottom - v.getHeight();
                        }
                        // layout() moves the view at once, but a later layout pass would place it
                        // from its params again, which is why ACTION_UP copies the result into the
                        // margins.
                        v.layout(left, top, right, bottom);
                        relativeMoveX = (int) event.getRawX();
                        relativeMoveY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int differX = Math.abs((int) event.getRawX() - startDownX);
                        int differY = Math.abs((int) event.getRawY() - startDownY);
                        // A drift over 5 pixels on either axis counts as a drag, and returning
                        // true consumes ACTION_UP so the view never sees the release and the click
                        // listener does not fire; 5 or fewer counts as a tap and the click goes
                        // through.
                        if (differX > 5 || differY > 5) {
                            isIntercept = true;
                        } else {
                            isIntercept = false;
                        }

                        // The cast relies on the FrameLayout params installed by
                        // setFloatDragViewParams.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);
                        break;
                }
                return isIntercept;
            }
        });
    }

    /**
     * 根据当前位置，来确定是靠在左边还是右边.
     */
    private void setImageViewNearEdge(final View v) {
        if (v.getLeft() < getScreenSize(context).x / 2) {
            // 靠左
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -v.getLeft(), 0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, v.getTop(), 0, 0);
                    v.setLayoutParams(params);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = 0;
                    lastPosition[1] = v.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(translateAnimation);
        } else {
            // 靠右
            TranslateAnimation translateAnimation = new TranslateAnimation(0,
                    getScreenSize(context).x - v.getLeft() - v.getWidth(), 0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getScreenSize(context).x - v.getWidth(), v.getTop(), 0, 0);
                    v.setLayoutParams(params);
                    v.postInvalidateOnAnimation();
                    lastPosition[0] = getScreenSize(context).x - v.getWidth();
                    lastPosition[1] = v.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(translateAnimation);
        }
    }


    /**
     * 初始化屏幕宽高（高度减去状态栏）.
     */
    private void setScreenHW(Activity context) {
        // Runs only while the height is still -1, so the first instance measures and later ones
        // reuse the values; a 2160-pixel display with a 63-pixel status bar gives mScreenHeight
        // 2097.
        if (mScreenHeight < 0) {
            Point point = getScreenSize(context);
            mScreenWidth = point.x;
            mScreenHeight = point.y - getStatusBarHeight(context);
        }
    }

    /**
     * Reads the default display's metrics and keeps them only when their area is positive and they
     * exceed the cache on some axis; a null context, missing display or invalid metrics return the
     * cached point unchanged. Example: cached 1080x2160, a later reading of 1080x2000 leaves it as
     * is, while 2160x1080 replaces it.
     */
    public Point getScreenSize(Activity context) {
        if (context == null) {
            return screenSize;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                return screenSize;
            }
            display.getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            if (width * height <= 0) {
                return screenSize;
            }
            if (width > screenSize.x || height > screenSize.y) {
                screenSize.set(width, height);
            }
        }
        return screenSize;
    }

    private int relativeMoveX;
    private int relativeMoveY;


    public int getStatusBarHeight(Context context) {
        // The context must be an Activity, since it is cast to one. The top edge of the visible
        // display frame equals the status bar height once the window is laid out, and it can be 0
        // before that or when no status bar is shown.
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            Activity activity = (Activity) context;
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        // Fallback that reads the platform's internal status_bar_height resource id by reflection
        // and resolves it to pixels; any failure is printed and leaves the result at 0, which is
        // not cached, so the next call tries again.
        if (statusBarHeight <= 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
