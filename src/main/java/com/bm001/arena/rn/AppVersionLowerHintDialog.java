/*
 * Shows a non-cancelable dialog telling the user the app version is low, over the current
 * foreground activity. The dialog holds two buttons from an inflated layout. Both buttons dismiss
 * it and clear the stored reference, and the second then navigates to "/basisapp/controller" with
 * key "NTServerDialog". The dismiss listener also clears the reference, whatever closed the
 * dialog. Any Throwable raised while building or showing is swallowed, so the call then shows
 * nothing.
 */
package com.bm001.arena.rn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.util.UIUtils;

public class AppVersionLowerHintDialog {

    private Dialog mDialog;

    public void showAppVersionLowerHint() {
        try {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            // Each call replaces the stored dialog with a new one.
            mDialog = new Dialog(activity, R.style.showAppVersionLowerHintDialog);

            View view = UIUtils.inflate(R.layout.dialog_app_version_lower_hint);
            view.findViewById(R.id.stv_ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        // Dismissing also fires the dismiss listener, which nulls the field as
                        // well.
                        mDialog.dismiss();
                    }
                    mDialog = null;
                }
            });
            view.findViewById(R.id.stv_server).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                    // Navigation happens only after the dialog has been dismissed.
                    ARouter.getInstance().build("/basisapp/controller")
                            .withString("key", "NTServerDialog").navigation();
                }
            });

            // With cancelable off, the back key and outside touches do not close it; only the two
            // buttons do.
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // By this point the dialog is already closing; resetting the field is what
                    // keeps state consistent.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                }
            });
            // The content spans the full width with wrapped height, while the window itself is
            // centered below.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The window animation style comes from the pickerview library's resources.
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
                dialogWindow.setGravity(Gravity.CENTER);
            }
            mDialog.show();
        }catch (Throwable t){
           // 弹框无法显示时忽略
        }
    }
}
