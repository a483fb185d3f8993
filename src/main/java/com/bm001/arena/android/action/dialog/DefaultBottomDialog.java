/*
 * Shows an inflated layout as a non-cancelable dialog pinned to the bottom of the screen, at full
 * width and wrapping its height, with a slide animation and a transparent window background. show
 * builds a fresh Dialog, then passes the view and this wrapper to the optional config callback
 * before the view becomes the content, and finally displays the dialog. close dismisses the dialog
 * and drops it, and the dismiss listener routes back through close so the reference is cleared
 * however the dialog ends.
 */
package com.bm001.arena.android.action.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bm001.arena.android.action.R;
import com.bm001.arena.util.UIUtils;

@Deprecated
public class DefaultBottomDialog {

    private Dialog mDialog;

    /**
     * Any Throwable raised while building or showing the dialog is caught and ignored, so the
     * caller gets no error and no sign that nothing appeared.
     */
    public void show(Activity activity, int layoutId, final IDefaultDialogConfig dialogConfig) {
        try {
            mDialog = new Dialog(activity, R.style.default_theme_dialog);
            final View view = UIUtils.inflate(layoutId);
            if (dialogConfig != null)
                dialogConfig.configView(view, this);
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    close();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            view.setLayoutParams(params);


            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_slide_bottom_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            mDialog.show();
        } catch (Throwable e) {
        }

    }

    public void close() {
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = null;
    }

    public interface IDefaultDialogConfig {
        void configView(final View view, final DefaultBottomDialog dialog);
    }

}
