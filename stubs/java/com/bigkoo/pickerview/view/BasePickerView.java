// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: hosts a picker's layout in a container
// (getDialogContainerLayout) shown in a Dialog (isDialog) or as a dimmed overlay at the bottom of the activity.
// The setLayoutRes layout is inflated into it; its WheelViews are the picker's wheels, in layout order (wheels
// it lacks are appended in a row at its end).
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    private final FrameLayout mRoot;
    private final FrameLayout mContainer;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.mContext;
        mRoot = new FrameLayout(context);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.WHITE);
        mContainer.setClickable(true);
        mRoot.addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.mIsDialog) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRoot);
        } else {
            mRoot.setBackgroundColor(0x66000000);
            // In this stub a tap on the dim area always dismisses the picker and nothing can turn
            // that off, whereas the library lets an outside-cancel setting decide.
            mRoot.setOnClickListener(v -> dismiss());
        }
    }

    protected List<WheelView> inflateWheels(int count) {
        Context context = mOptions.mContext;
        View inflated = mOptions.mLayoutRes != 0
                ? LayoutInflater.from(context).inflate(mOptions.mLayoutRes, mContainer, false) : null;
        ViewGroup layout;
        if (inflated instanceof ViewGroup) {
            layout = (ViewGroup) inflated;
        } else {
            layout = new LinearLayout(context);
            ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
            if (inflated != null) {
                layout.addView(inflated);
            }
        }
        mContainer.addView(layout);
        List<WheelView> wheels = new ArrayList<>();
        collect(layout, wheels);
        if (wheels.size() < count) {
            LinearLayout row = new LinearLayout(context);
            while (wheels.size() < count) {
                WheelView wheel = new WheelView(context);
                row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                wheels.add(wheel);
            }
            layout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (WheelView wheel : wheels) {
            wheel.setTextSize(mOptions.mTextSize);
            wheel.setLineSpacingMultiplier(mOptions.mLineSpacing);
            wheel.setDividerColor(mOptions.mDividerColor);
            wheel.setTextColorOut(mOptions.mTextColorOut);
            wheel.setTextColorCenter(mOptions.mTextColorCenter);
        }
        if (mOptions.mCustomListener != null) {
            mOptions.mCustomListener.customLayout(layout);
        }
        return wheels;
    }

    private static void collect(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    /**
     * Showing and dismissing take effect at once in this stub, without the slide animations the
     * library plays.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        Activity activity = activityOf(mOptions.mContext);
        if (activity != null && mRoot.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(mRoot, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
