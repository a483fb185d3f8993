/*
 * Shows one of three kinds of in-window message by laying a full-screen container over the
 * foreground activity's decor view: a confirm dialog (type 1), a progress indicator (type 2), or a
 * short auto-closing notice (any other type, animated when 3). newInstance fills a MessageParams
 * with defaults. show() then reuses a container already attached under rl_system_msg_container, or
 * inflates and attaches one. It makes one section visible, binds texts and listeners, and starts
 * entry animations and close timers. close() hides the container rather than removing it, so later
 * messages reuse it, and it clears MessageManager.mLastMessageView; timed closes check that field
 * so an older message's timer cannot hide a newer one. For progress messages, bootProgress and
 * updateProgressValue move their view work to the main thread, while updateProgress calls the
 * wheel directly.
 */
package com.bm001.arena.widget.message;

import static com.bm001.arena.util.log.LogUtils.LOG_DEBUG;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.bm001.arena.widget.ProgressWheel;

/**
 * 消息视图
 */
public class MessageView {

    private Activity mActivity;

    /**
     * Translucent black scrim (ARGB with alpha 0x30) painted behind dialogs and single messages;
     * progress messages get a transparent background instead.
     */
    private int mBgColor = Color.parseColor("#30000000");

    private LinearLayout mRlDialog;
    private RelativeLayout mRlSingleMessage;
    private RelativeLayout mRlProgress;
    private ProgressWheel mProgressWheel;
    private TextView mTvProgressValue;

    /**
     * True from a successful show() until close(); the Toast fallback leaves it false.
     */
    private boolean mShow = false;

    /**
     * Set when show() reused a container already in the decor view; initProgress then calls spin()
     * on the wheel.
     */
    private boolean mExsit = false;

    private RelativeLayout mRlMessageContainer;
    public MessageParams mParams;

    /**
     * Stays None until bootProgress; while None, updateProgressValue draws nothing.
     */
    private MessageProgressType mProgressType = MessageProgressType.None;

    /**
     * 进度显示类型
     */
    public enum MessageProgressType {
        None, Percent, Number, //3种
    }

    public MessageView(MessageParams mParams) {
        this.mParams = mParams;
    }

    /**
     * Builds the params with defaults. An empty message becomes an empty string for progress (type
     * 2) and the confirm prompt otherwise, and empty button labels fall back to the affirm and
     * cancel strings. Nothing appears until show() is called.
     */
    public static MessageView newInstance(
            int type,
            int icon,
            String title,
            String message,
            boolean enableOk,
            MyRunnable okAction,
            String okBtnValue,
            boolean enableCancle,
            MyRunnable cancleAction,
            String cancleBtnValue,
            boolean lockScreen,
            long limitTime,
            int textGravity
    ) {
        MessageParams mParams = new MessageParams();
        mParams.setType(type);
        mParams.setIcon(icon == 0 ? 0 : icon);
        mParams.setTitle(title);
        if (TextUtils.isEmpty(message)) {
            if (type == 2) {
                message = "";
            } else {
                message = UIUtils.getString(R.string.opration_confirm);
            }
        }
        mParams.setMessage(message);
        mParams.setEnableOK(enableOk);
        mParams.setOkAction(okAction);
        mParams.setOkBtnValue(TextUtils.isEmpty(okBtnValue) ? UIUtils.getString(R.string.affirm) : okBtnValue);
        mParams.setEnableCancle(enableCancle);
        mParams.setCancleAction(cancleAction);
        mParams.setCancleBtnValue(TextUtils.isEmpty(cancleBtnValue) ? UIUtils.getString(R.string.cancel) : cancleBtnValue);
        mParams.setLockScreen(lockScreen);
        mParams.setLimitTime(limitTime);
        mParams.setTextGravity(textGravity);
        return newInstance(mParams);
    }

    private static MessageView newInstance(MessageParams mParams) {
        return new MessageView(mParams);
    }

    /**
     * 显示消息
     */
    public void show() {
        // Each show re-reads the foreground activity, so the message attaches to whatever screen
        // is on top now; a missing or finishing activity makes show() a silent no-op.
        mActivity = ArenaBaseActivity.getForegroundActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            boolean systemDialogExsit = false;
            FrameLayout contentView = (FrameLayout) mActivity.getWindow().getDecorView();
            // A container left attached by an earlier message (hidden, not removed, by close) is
            // found by id here and reused instead of stacking a second overlay.
            View findView = contentView.findViewById(R.id.rl_system_msg_container);
            if (findView != null && findView instanceof RelativeLayout) {
                if (LOG_DEBUG) {
                    LogUtils.info("复用消息View");
                }
                mRlMessageContainer = (RelativeLayout) findView;
                systemDialogExsit = true;
            } else {
                mRlMessageContainer = createView();
            }
            // Retries inflation once if the first attempt gave null; a container that is still
            // null makes the next calls throw, which ends in the Toast fallback below.
            if (mRlMessageContainer == null) {
                mRlMessageContainer = createView();
            }
            if (systemDialogExsit && mRlMessageContainer != null) {
                mExsit = true;
                // Only the reused path needs initVisibility, because the old container may still
                // show the section of a previous message type.
                initVisibility(mRlMessageContainer);
            } else {
                // A new container is stretched over the whole decor view so it can shade and, when
                // locked, catch touches for the entire window.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                mRlMessageContainer.setClipChildren(true);
                mRlMessageContainer.setLayoutParams(layoutParams);
                contentView.addView(mRlMessageContainer);
            }
            initViews(mRlMessageContainer);
            // The reused container was set GONE by the last close, so it must be made visible
            // again.
            if (systemDialogExsit) {
                if (mRlMessageContainer != null) {
                    mRlMessageContainer.setVisibility(View.VISIBLE);
                }
            }
            //初始化消息显示之后的动作
            initShowAction();
            // Set last, so a failure in any step above leaves isShowing() false.
            mShow = true;
        } catch (Throwable ex) {
            if (LOG_DEBUG) {
                ex.printStackTrace();
            }
            // Any failure while building the overlay degrades to a short Toast carrying just the
            // message text.
            showToast(mParams.getMessage());
        }
    }

    /**
     * Shows exactly one section for the message type: dialog for 1, progress for 2, and the
     * single-message container for every other value.
     */
    private void initVisibility(RelativeLayout rlMessageContainer) {
        rlMessageContainer.findViewById(R.id.rl_dialog).setVisibility(mParams.getType() == 1 ? View.VISIBLE : View.GONE);
        rlMessageContainer.findViewById(R.id.rl_progress).setVisibility(mParams.getType() == 2 ? View.VISIBLE : View.GONE);
        rlMessageContainer.findViewById(R.id.rl_single_message_container).setVisibility(
                mParams.getType() == 1 || mParams.getType() == 2 ? View.GONE : View.VISIBLE
        );
    }

    /**
     * Chooses background and entry behaviour by type. Example: type 1 with limitTime 3000 gets the
     * scrim, a 300 ms fade-in, a spring from 0.8 to full scale on the dialog and a close after
     * 3000 ms. Type 2 with limitTime 50 gets no timer, because 50 < 100.
     */
    private void initShowAction() {
        View childView;
        if (mParams.getType() == 1) {
            childView = mRlDialog;
            mRlMessageContainer.setBackgroundColor(mBgColor);
        } else if (mParams.getType() == 2) {
            childView = mRlProgress;
            mRlMessageContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            childView = null;
        }
        // Type 3 always schedules its close, whatever limitTime is, whereas other types auto-close
        // only when limitTime is at least 100 ms; types other than 1, 2 and 3 get no entry
        // animation.
        if (mParams.getType() == 3) {
            mRlMessageContainer.setBackgroundColor(mBgColor);
            // An existing set is cancelled and restarted; otherwise a new one fades from 0.1 to 1
            // alpha and scales from 0 to 1 around the centre over 1000 ms, keeping the end state.
            if (mSingleMessageAnimation != null) {
                mSingleMessageAnimation.cancel();
            } else {
                mSingleMessageAnimation = new AnimationSet(false);
                AlphaAnimation alphaIn = new AlphaAnimation(0.1f, 1.0f);
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mSingleMessageAnimation.addAnimation(alphaIn);
                mSingleMessageAnimation.addAnimation(scale);
                mSingleMessageAnimation.setDuration(1000);
                mSingleMessageAnimation.setFillAfter(true);
            }
            mSingleMessageAnimation.start();
            doCloseSingleMessage();
        } else if (mParams.getLimitTime() >= 100) {
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through closeIfCurrent so this timer is ignored once a newer message
                    // has taken over the shared container.
                    closeIfCurrent();
                }
            }, mParams.getLimitTime());
        }
        if (childView != null) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRlMessageContainer, "alpha", 0f, 1f);
            alphaAnim.setDuration(300);
            alphaAnim.start();

            // Both axes use the same low stiffness and low-bouncy damping, so the panel grows from
            // 80% to full size with a slight overshoot.
            SpringAnimation springAnimationWidth = new SpringAnimation(childView, SpringAnimation.SCALE_X, 1f);
            SpringAnimation springAnimationHeight = new SpringAnimation(childView, SpringAnimation.SCALE_Y, 1f);
            springAnimationWidth.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
            springAnimationWidth.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
            springAnimationWidth.setStartValue(0.8f);
            springAnimationHeight.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
            springAnimationHeight.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY);
            springAnimationHeight.setStartValue(0.8f);

            springAnimationWidth.start();
            springAnimationHeight.start();
        }
    }

    /**
     * 关闭信息
     */
    private void doCloseSingleMessage() {
        // Uses limitTime as given, with no 100 ms floor, unlike the timer for the other types.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeIfCurrent();
            }
        }, mParams.getLimitTime());
    }

    /**
     * 到时关闭：消息已被新的消息替换时不关闭（容器是共用的，新的消息还在显示）
     */
    private void closeIfCurrent() {
        // Identity check against the manager's current message. A later message replacing this one
        // makes the check fail, and doRemoveMessageView clears the field, so a timer firing after
        // close also does nothing.
        if (MessageManager.mLastMessageView == this) {
            close();
        }
    }

    //动画对象
    private AnimationSet mSingleMessageAnimation;

    /**
     * 创建RelativeLayout
     */
    private RelativeLayout createView() {
        // Inflated with no parent; only the container view is returned, and show() adds it to the
        // decor view.
        View dialogView = View.inflate(UIUtils.getContext(), R.layout.basis_message_dialog, null);
        if (dialogView != null) {
            RelativeLayout containerView = (RelativeLayout) dialogView.findViewById(R.id.rl_system_msg_container);
            return containerView;
        }
        return null;
    }

    /**
     * Binds the section for the current type; only dialog and progress get back-key and
     * outside-touch handling, while single messages just show and wait for their timer.
     */
    private void initViews(View rootView) throws Exception {
        if (mParams.getType() == 1) {
            mRlDialog = (LinearLayout) rootView.findViewById(R.id.rl_dialog);
            ininDialog();
            initLimitListener(rootView);

        } else if (mParams.getType() == 2) {
            mRlProgress = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
            initProgress();
            initLimitListener(rootView);
        } else {
            mRlSingleMessage = (RelativeLayout) rootView.findViewById(R.id.rl_single_message_container);
            ininSingleMessage();
        }

    }

    /**
     * Back is always consumed; it closes the message unless lockScreen is set.
     */
    private void initLimitListener(View rootView) {
        //监听系统返回键
        rootView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mParams.isLockScreen()) {
                        return true;
                    } else {
                        close();
                        return true;
                    }
                }
                return false;
            }
        });
        //是否锁屏
        if (mParams.isLockScreen()) {
            // Locked: the full-screen container swallows every touch that reaches it, so nothing
            // beneath responds and taps outside the panel do nothing.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Clears a lock listener that a reused container may still hold from an earlier locked
            // message, which would otherwise consume touches before the click listener sees them.
            rootView.setOnTouchListener(null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On an outside tap, only progress messages run their cancel action, always on
                    // the main thread, and the message then closes either way. Dialogs just close
                    // without running their cancel action.
                    if (mParams.getType() == 2
                            && mParams.getCancleAction() != null) {
                        if (UIUtils.isRunInMainThread()) {
                            mParams.getCancleAction().run();
                        } else {
                            UIUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Null is checked again because the action is read when the
                                    // posted runnable executes, not when it is posted.
                                    if (mParams.getCancleAction() != null) {
                                        mParams.getCancleAction().run();
                                    }
                                }
                            });
                        }
                    }
                    close();
                }
            });
        }
    }

    private void ininSingleMessage() {
        if (mRlSingleMessage.getVisibility() == View.INVISIBLE
                || mRlSingleMessage.getVisibility() == View.GONE) {
            mRlSingleMessage.setVisibility(View.VISIBLE);
        }
        TextView content = (TextView) mRlSingleMessage.findViewById(R.id.tv_single_message);
        content.setText(mParams.getMessage());

        // An icon of 0 leaves the current image in place.
        if (mParams.getIcon() != 0) {
            ImageView imageView = (ImageView) mRlMessageContainer.findViewById(R.id.iv_message_icon);
            try {
                // The tag caches the resource id last set, so an unchanged icon is not reloaded.
                // With no tag and the warning-tip icon, the first test fails and unboxing the null
                // tag throws into the empty catch, leaving the image untouched.
                if ((imageView.getTag() == null && mParams.getIcon() != R.drawable.basis_message_warning_tip)
                        || ((int) imageView.getTag() != mParams.getIcon())) {
                    imageView.setImageResource(mParams.getIcon());
                    imageView.setTag(mParams.getIcon());
                }
            } catch (Throwable ex) {
            }
        }
        // While no full-screen dialog or progress is active, the notice is pushed down by
        // (int)(getDip10() * 2.4) pixels of top padding, e.g. 72 when getDip10() returns 30.
        if (!MessageManager.mFullScreenDialogOrProgress) {
            mRlMessageContainer.setPadding(0, (int) (UIUtils.getDip10() * 2.4),
                    0, 0);
        }
    }

    private void initProgress() {
        if (mRlProgress.getVisibility() == View.INVISIBLE
                || mRlProgress.getVisibility() == View.GONE) {
            mRlProgress.setVisibility(View.VISIBLE);
        }
        TextView tvProgress = (TextView) mRlProgress.findViewById(R.id.tv_progress_message);
        mProgressWheel = (ProgressWheel) mRlProgress.findViewById(R.id.progress_wheel);
        mTvProgressValue = (TextView) mRlProgress.findViewById(R.id.tv_progress_value);
        mTvProgressValue.setText("");
        // Only a reused container has spin() called here; a freshly inflated wheel keeps the state
        // its layout gives it.
        if (mExsit) {
            mProgressWheel.spin();
        }
        tvProgress.setText(mParams.getMessage());
    }

    /**
     * 激活定长进度
     */
    public void bootProgress(MessageProgressType progressType) {
        // Has an effect only for progress messages after show() has found the wheel; calling it
        // earlier leaves mProgressType as None, so no numbers appear.
        if (mParams != null && mParams.getType() == 2 && mProgressWheel != null) {
            // Storing the type enables the text in updateProgressValue; stopSpinning is posted to
            // the main thread when this is called from another thread.
            mProgressType = progressType;
            if (UIUtils.isRunInMainThread()) {
                mProgressWheel.stopSpinning();
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressWheel.stopSpinning();
                    }
                });
            }
        }
    }


    /**
     * 刷新数值
     */
    public synchronized void updateProgressValue(float total, float value) {
        // Synchronized so concurrent callers compute and post their text one at a time; nothing
        // shows until bootProgress picks Percent or Number.
        if (mProgressType == MessageProgressType.None) {
            return;
        }
        // A zero total is ignored so it is never divided by. The value is clamped to 0..total,
        // except that values between -1 and 0 pass through unchanged.
        if (mTvProgressValue != null && total != 0) {
            String desc = null;
            //1、处理value值
            if (value <= -1) {
                value = 0f;
            } else if (value > total) {
                value = total;
            }
            //2、根据不同类型展示
            if (mProgressType == MessageProgressType.Number) {
                desc = String.valueOf((int) value);
            } else {
                try {
                    desc = ((int) (value / total * 100f)) + "%";
                } catch (Exception ex) {
                    if (LOG_DEBUG) {
                        ex.printStackTrace();
                    }
                }
            }
            if (TextUtils.isEmpty(desc)) {
                return;
            }
            final String finalValue = desc;
            // TextView updates must run on the main thread, so callers on other threads post the
            // same setText there.
            if (UIUtils.isRunInMainThread()) {
                try {
                    if (mTvProgressValue != null) {
                        mTvProgressValue.setText(finalValue);
                    }
                } catch (Throwable ex) {
                    if (LOG_DEBUG) {
                        ex.printStackTrace();
                    }
                }
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mTvProgressValue != null) {
                                mTvProgressValue.setText(finalValue);
                            }
                        } catch (Throwable ex) {
                            if (LOG_DEBUG) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新定长进度
     */
    public void updateProgress(float total, float value) {
        // Same clamping as updateProgressValue, but the fraction goes straight to the wheel on the
        // calling thread: total 200 and value 50 set 0.25.
        if (mProgressWheel != null && total != 0) {
            if (value <= -1) {
                value = 0;
            } else if (value > total) {
                value = total;
            }
            float progress = value / total;
            try {
                mProgressWheel.setProgress(progress);
            } catch (Exception ex) {
                if (LOG_DEBUG) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void ininDialog() {
        if (mRlDialog.getVisibility() == View.INVISIBLE
                || mRlDialog.getVisibility() == View.GONE) {
            mRlDialog.setVisibility(View.VISIBLE);
        }

        // An empty title hides the title row instead of showing a blank line.
        TextView tvUserName = (TextView) mRlDialog.findViewById(R.id.tv_username);
        String title = mParams.getTitle();
        if (TextUtils.isEmpty(title)) {
            tvUserName.setVisibility(View.GONE);
        } else {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(title);
        }
        TextView textView = (TextView) mRlDialog.findViewById(R.id.tv_message);
        textView.setText(mParams.getMessage());

        TextView rvFinish = (TextView) mRlDialog.findViewById(R.id.rv_finish);
        if (mParams.isEnableOK()) {
            if (rvFinish.getVisibility() != View.VISIBLE) {
                rvFinish.setVisibility(View.VISIBLE);
            }
            rvFinish.setText(mParams.getOkBtnValue());
            rvFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is read before close() and run after it. Clicks arrive on the
                    // main thread, so close hides the container and clears mLastMessageView first;
                    // an action that shows a new message is therefore not hidden by this close.
                    MyRunnable okAction = mParams.getOkAction();
                    close();
                    if (okAction != null) {
                        okAction.run();
                    }
                }
            });
        } else {
            rvFinish.setVisibility(View.GONE);
        }


        TextView rvCancel = (TextView) mRlDialog.findViewById(R.id.rv_cancel);
        if (mParams.isEnableCancle()) {
            if (rvCancel.getVisibility() != View.VISIBLE) {
                rvCancel.setVisibility(View.VISIBLE);
            }
            rvCancel.setText(mParams.getCancleBtnValue());
            rvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the OK button: hide first, then run the cancel action.
                    MyRunnable cancleAction = mParams.getCancleAction();
                    close();
                    if (cancleAction != null) {
                        cancleAction.run();
                    }
                }
            });
        } else {
            rvCancel.setVisibility(View.GONE);
        }

    }


    public boolean isShowing() {
        return mShow;
    }

    /**
     * 是否锁屏
     */
    public boolean lockScreen() {
        // Returns false when params are absent.
        if (this.mParams != null) {
            return this.mParams.isLockScreen();
        }
        return false;
    }

    public void close() {
        mShow = false;
        // Dropping the animation reference makes a later show() on this instance build a fresh set
        // rather than restart the old one.
        mSingleMessageAnimation = null;
        // Removal touches views, so it runs inline on the main thread and is posted there
        // otherwise.
        if (UIUtils.isRunInMainThread()) {
            removeMessageView();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    removeMessageView();
                }
            });
        }
    }

    private void removeMessageView() {
        if (mRlMessageContainer == null) {
            return;
        }
        doRemoveMessageView();
    }

    /**
     * Hides rather than detaches the container, so the next show() finds it by id in the decor
     * view; a finishing activity is left untouched.
     */
    private void doRemoveMessageView() {
        try {
            if (mActivity != null && !mActivity.isFinishing() && mRlMessageContainer != null) {
                mRlMessageContainer.setVisibility(View.GONE);
            }
        } catch (Throwable ex) {
            if (LOG_DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            // Cleared in finally, so the manager forgets this message even when hiding throws or
            // is skipped.
            MessageManager.mLastMessageView = null;
        }
    }

    private void showToast(final String message) {
        try {
            // Errors from the Toast itself are swallowed, since it is already the fallback path.
            Toast.makeText(UIUtils.getContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Throwable ex) {
            if (LOG_DEBUG) {
                ex.printStackTrace();
            }
        }
    }
}
