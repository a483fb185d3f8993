// Stand-in for XPopup (com.lxj.xpopup), not served: a popup is a full-window overlay added to the activity's
// decor view; the app's getImplLayoutId() is inflated into a content box placed by the subclass.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo mPopupInfo = new PopupInfo();
    private final FrameLayout mContent;
    private OnBackPressedCallback mBackCallback;
    private boolean mCreated;
    private boolean mShowing;

    BasePopupView(Context context) {
        super(context);
        mContent = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, getMaxHeight()));
            }
        };
        mContent.setClickable(true);
        addView(mContent);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (mPopupInfo.mDismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return mPopupInfo.mMaxWidth;
    }

    protected int getMaxHeight() {
        // Always 0 here, so the height is never capped, whereas the XPopup BasePopupView returns
        // the builder's maxHeight.
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    abstract LayoutParams contentParams();

    FrameLayout getContentBox() {
        return mContent;
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (mShowing || activity == null || activity.isFinishing()) {
            return this;
        }
        mShowing = true;
        setBackgroundColor(mPopupInfo.mHasShadowBg ? 0x80000000 : 0);
        mContent.setLayoutParams(contentParams());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activity instanceof ComponentActivity) {
            mBackCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (mPopupInfo.mDismissOnBackPressed) {
                        dismiss();
                    }
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(mBackCallback);
        }
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContent, true);
            }
            onCreate();
            if (mPopupInfo.mCallback != null) {
                mPopupInfo.mCallback.onCreated(this);
            }
        }
        EditText editText = mPopupInfo.mAutoFocusEditText ? firstEditText(mContent) : null;
        if (editText != null) {
            editText.requestFocus();
            if (mPopupInfo.mAutoOpenSoftInput) {
                imm().showSoftInput(editText, 0);
            }
        } else {
            requestFocus();
        }
        // Called at once here, whereas XPopup calls onShow only after the show animation has
        // ended.
        onShow();
        return this;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mBackCallback != null) {
            mBackCallback.remove();
            mBackCallback = null;
        }
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Runs right after the view is removed, whereas XPopup first plays the dismiss animation
        // and calls onDismiss only once it ends.
        onDismiss();
        if (mPopupInfo.mDestroyOnDismiss) {
            mContent.removeAllViews();
            mCreated = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && mPopupInfo.mDismissOnBackPressed) {
            dismiss();
        }
        return true;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(max, MeasureSpec.getSize(spec));
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
