/*
 * Bottom control bar of a capture screen with one capture button and a cancel/confirm pair that
 * forwards taps to listeners. It starts in the capture state, with only the capture button
 * visible. startTypeBtnAnimator swaps to the cancel/confirm pair, which slides in and accepts taps
 * only after the animation ends. resetCaptureLayout returns to the capture state. Capture taps go
 * to CaptureListener, and confirm and cancel taps go to TypeListener; if the matching listener is
 * unset, the tap does nothing.
 */
package com.bm001.arena.multimedia.camera.idcard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bm001.arena.basis.R;
import com.bm001.arena.multimedia.camera.idcard.view.listener.CaptureListener;
import com.bm001.arena.multimedia.camera.idcard.view.listener.TypeListener;
import com.bm001.arena.util.ScreenUtils;

public class CaptureLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Full screen width, read once at construction rather than this view's width; it sets how far
     * the buttons slide.
     */
    private int layoutWidth;

    IconButton btnCapture;
    IconButton btnCancel;
    IconButton btnConfirm;

    private CaptureListener captureListener;
    private TypeListener typeListener;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        layoutWidth = ScreenUtils.getScreenWidth(context);
        View view = LayoutInflater.from(context).inflate(R.layout.card_widget_capture_layout, this);
        btnCapture = view.findViewById(R.id.btn_capture);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        // These are the same inflated views held in the fields, so one shared onClick serves all
        // three.
        findViewById(R.id.btn_capture).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        btnConfirm.setButtonColor(ContextCompat.getColor(context, R.color.assist_color_26));
        btnCancel.setButtonColor(ContextCompat.getColor(context, R.color.assist_color_26));
        btnCapture.setButtonColor(ContextCompat.getColor(context, R.color.assist_color_25));
        // FrameLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        // Starts in the capture state so cancel and confirm stay hidden until a picture is taken.
        resetCaptureLayout();
    }

    /**
     * 开始
     */
    public void startTypeBtnAnimator() {
        btnCapture.setVisibility(GONE);
        btnCancel.setVisibility(VISIBLE);
        btnConfirm.setVisibility(VISIBLE);
        // Kept unclickable for the 400 ms slide so a tap cannot fire confirm or cancel
        // mid-animation; onAnimationEnd turns clicking back on.
        btnCancel.setClickable(false);
        btnConfirm.setClickable(false);
        // On a 1080 px wide screen, layoutWidth / 4 is 270 (integer division). Cancel starts 270
        // px to the right of its place and confirm 270 px to the left, and both move to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(btnCancel, "translationX", layoutWidth / 4, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(btnConfirm, "translationX", -layoutWidth / 4, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator1);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btnCancel.setClickable(true);
                btnConfirm.setClickable(true);
            }
        });
        set.setDuration(400);
        set.start();
    }

    /**
     * 重置状态
     */
    public void resetCaptureLayout() {
        btnCancel.setVisibility(GONE);
        btnConfirm.setVisibility(GONE);
        btnCapture.setVisibility(VISIBLE);
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an unset listener makes the matching tap a no-op.
        if (v.getId() == R.id.btn_capture) {
            if (captureListener != null) {
                captureListener.takePicture();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            if (typeListener != null) {
                typeListener.onConfirm();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (typeListener != null) {
                typeListener.onCancel();
            }
        }
    }
}
