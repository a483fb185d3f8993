/*
 * Shows an inflated layout as a non-cancelable dialog centred on screen, with the view sized to
 * match its parent, a centre animation, a 30% dim behind it and the decor view's padding removed.
 * The optional config callback receives the view and this wrapper before the view is set as
 * content. Dismissal from any source runs close, which clears the stored dialog.
 */
package com.bm001.arena.android.action.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bm001.arena.android.action.R;
import com.bm001.arena.util.UIUtils;

public class DefaultCenterDialog {

    private Dialog mDialog;

    /**
     * Any Throwable during setup or show is swallowed, so a failed call returns silently.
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
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            params.leftMargin = 0;
            params.rightMargin = 0;
            view.setLayoutParams(params);



            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_slide_center_anim);
                dialogWindow.setGravity(Gravity.CENTER);
                // 0.3f darkens the activity behind the dialog by 30%, on a scale where 0 is no dim
                // and 1 is fully black.
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.getDecorView().setPadding(0,0,0,0);
            }

            mDialog.show();
        } catch (Throwable e) {
        }

    }

    /**
     * Calling close when no dialog exists only resets the field to null.
     */
    public void close() {
        if (mDialog != null)
            mDialog.dismiss();
        mDialog = null;
    }

    public interface IDefaultDialogConfig {
        void configView(final View view, final DefaultCenterDialog dialog);
    }

}
