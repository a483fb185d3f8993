/*
 * Shows a non-cancelable error dialog over the current foreground activity. When the user taps its
 * close view, it dismisses the dialog and finishes that activity if it is an RN screen, optionally
 * resetting RN preloading. The resetPreLoadRn flag is stored when the dialog is shown and read on
 * click.
 */
package com.bm001.arena.rn.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.UIUtils;

/**
 * RN异常提示弹框
 */
public class RNExceptionDialog implements View.OnClickListener {
    private Dialog mDialog;
    private boolean mResetPreLoadRn;

    public void showRNExceptionHint(boolean resetPreLoadRn){
        mResetPreLoadRn = resetPreLoadRn;
        // Any failure while building or showing the dialog is swallowed, so nothing is shown and
        // no error reaches the caller.
        try {
            Activity appCurrentActivity = ArenaBaseActivity.getForegroundActivity();
            mDialog = new Dialog(appCurrentActivity, R.style.showAppVersionLowerHintDialog);
            View inflate = UIUtils.inflate(R.layout.dialog_rn_exception);
            View closeView = inflate.findViewById(R.id.tv_close);
            closeView.setOnClickListener(this);
            // Back presses and outside taps cannot dismiss it, so the close view is the way out.
            mDialog.setCancelable(false);
            mDialog.setContentView(inflate);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    close();
                }
            });
            // The content view is pinned to the bottom of its frame at full width, while the
            // window itself is centered with a transparent background.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = 0;
            params.rightMargin = 0;

            inflate.setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if(dialogWindow!=null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_scale_anim);
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params2 = dialogWindow.getAttributes();
                params2.width = WindowManager.LayoutParams.MATCH_PARENT;
                params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setLayout(params2.width,params2.height);
            }
            mDialog.show();
        }catch (Throwable t){

        }
    }
    /**
     * Clearing the field after dismiss means any call made once it is null does nothing, including
     * one from the dismiss listener.
     */
    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_close){
            close();
            // The activity is looked up again at click time, so it is whichever one is in front
            // then, not necessarily the one the dialog was built on. Only classes whose simple
            // name ends with RNActivity are finished, and only in that case is preloading reset.
            Activity appActivity = ArenaBaseActivity.getForegroundActivity();
            if(appActivity.getClass().getSimpleName().endsWith("RNActivity")){
                appActivity.finish();
                if(mResetPreLoadRn){
                    RnApplication.getInstance().resetPreLoadRn();
                }
            }
        }
    }
}
