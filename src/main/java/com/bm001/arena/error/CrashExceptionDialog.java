/*
 * Shows a non-cancelable crash notice dialog built from the dialog_crash layout, closed by its
 * tv_close view. showCrashExceptionHint builds and shows the dialog, and close() dismisses it and
 * clears the reference, whether reached from the tap handler or the dismiss listener.
 */
package com.bm001.arena.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.util.UIUtils;

/**
 * 弹框拦截异常抛出
 */

public class CrashExceptionDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Activity mActivity;

    public void showCrashExceptionHint(Activity activity) {
        this.mActivity = activity;

        // Any Throwable while building or showing is swallowed, so on failure nothing appears and
        // the caller is not told.
        try {
            // The dialog is attached to the foreground activity from ArenaBaseActivity, not to the
            // passed activity, which is only stored in mActivity.
            Activity topActivity = ArenaBaseActivity.getForegroundActivity();
            this.mDialog = new Dialog(topActivity, R.style.crashDialog);

            View mRoot = UIUtils.inflate(R.layout.dialog_crash);

            mRoot.findViewById(R.id.tv_close).setOnClickListener(this);

            // With cancel off, neither the back key nor an outside tap closes the dialog.
            this.mDialog.setCancelable(false);
            this.mDialog.setContentView(mRoot);
            this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    close();
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            mRoot.setLayoutParams(params);

            Window window = this.mDialog.getWindow();

            if (window != null) {
                window.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
                // 17 is Gravity.CENTER, and setLayout(-1, -2) makes the window full width and as
                // tall as its content.
                window.setGravity(17);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(-1, -2);
            }

            this.mDialog.show();
        } catch (Throwable e) {

        }

    }

    /**
     * The null check lets this run from both onClick and the dismiss listener.
     */
    private void close() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }

        this.mDialog = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            this.close();
        }
    }
}
