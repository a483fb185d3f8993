/*
 * Inflates the loading layout, writes msg into its tip text, wraps the view in a Dialog with the
 * common dialog style and returns it already showing.
 */
package com.bm001.arena.h5.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.h5.R;

/**
 * 加载中对话框：转圈加提示语，创建后即显示，由调用方 dismiss
 */
public class WeiboDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        // A null root is enough here because setContentView gives the view its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_h5, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.common_dialog_style);
        loadingDialog.setContentView(view);
        // 返回键可取消，点外面不取消
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }
}
