/*
 * Shows a bottom-anchored customer-service sheet over the foreground activity, with a QR image and
 * one contact line, filled from a background GET request. The request path depends on
 * ConfigConstant.isEhomeApp(). showServerDialog shows the sheet immediately. A long-pool worker
 * reads the response map into mWechat, mWechatAcct and mPhone, then posts a main-thread update
 * that loads the image and writes either a phone line or an account line. onClick reuses those
 * fields to save the image, copy the number or open the dialer. mDialog is nulled on dismiss or
 * close(), and the posted update returns early once it is null.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

import java.util.Map;

/**
 * 客服dialog
 */
public class ServerDialog_bak implements View.OnClickListener {
    /**
     * Set when the sheet is shown and nulled on dismiss or close(); the posted UI update returns
     * early when it is null.
     */
    private Dialog mDialog;
    private String mWechat;
    /**
     * Assigned only when the key exists with a non-null value; otherwise it keeps whatever it held
     * before.
     */
    private String mWechatAcct;// 微信号
    /**
     * Copied to the clipboard and dialed; in apps that are not ehome apps it is replaced by
     * mWechatAcct, which may still be null.
     */
    private String mPhone;

    public ServerDialog_bak() {
    }

    public void showServerDialog() {
        try {
            final Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            mDialog = new Dialog(foregroundActivity, R.style.default_theme_dialog);

            View view = UIUtils.inflate(R.layout.holder_mine_server);

            final TextView tvInfo = view.findViewById(R.id.tv_info);
            final ImageView ivServerWechat = view.findViewById(R.id.iv_server_wechat);

            // 异步获取微信二维码等信息
            ThreadManager.getLongPool().execute(new Runnable() {
                public void run() {
                    // The endpoint is chosen by app type before the GET; both paths are appended
                    // to SERVER_URL.
                    String url = "/fw/mine/customerService";
                    if (ConfigConstant.isEhomeApp()) {
                        url = "/b/mine/customerService";
                    }
                    SimpleResponseData response = BizNetworkHelp.getInstance().getHttp(BasisConfigConstant.SERVER_URL + url);
                    if (response != null && response.data != null) {
                        // The payload is read as a raw Map, and values are turned into text with
                        // toString.
                        Map dataMap = (Map) response.data;
                        // A missing or null "wechat" value leaves mWechat null.
                        Object wechat = dataMap.get("wechat");
                        mWechat = wechat != null ? wechat.toString() : null;
                        if (dataMap.containsKey("wechatAcct")) {
                            Object wechatAcct = dataMap.get("wechatAcct");
                            if (wechatAcct != null) {
                                mWechatAcct = wechatAcct.toString();
                            }
                        }

                        // A missing phone key gives an empty string, so the copy and dial actions
                        // do nothing for it.
                        mPhone = dataMap.containsKey("phone") ? dataMap.get("phone").toString() : "";

                        // 非e家应用用微信号代替电话
                        if (!ConfigConstant.isEhomeApp()) {
                            // Replaces the phone read above, so the copy and dial actions work on
                            // the account string.
                            mPhone = mWechatAcct;
                        }

                        UIUtils.runInMainThread(new Runnable() {
                            public void run() {
                                if (mDialog == null) {
                                    return;
                                }

                                Glide.with(foregroundActivity).load(mWechat).into(ivServerWechat);

                                if (ConfigConstant.isEhomeApp()) {
                                    // Ehome apps show the number with service hours; other apps
                                    // show the account to search for, for example an account abc
                                    // yields 或微信搜索添加：abc.
                                    tvInfo.setText("或拨打客服电话：" + mPhone + "\n（工作日：9:00 ~ 18:00）");

                                } else {
                                    tvInfo.setText("或微信搜索添加：" + mWechatAcct);
                                }
                            }
                        });
                    }
                }
            });

            // All four click targets route to onClick, which branches on the view id.
            view.findViewById(R.id.tv_close).setOnClickListener(this);
            view.findViewById(R.id.tv_save_image).setOnClickListener(this);
            view.findViewById(R.id.tv_copy_number).setOnClickListener(this);
            view.findViewById(R.id.tv_call_phone_btn).setOnClickListener(this);


            mDialog.setContentView(view);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });

            // Full width and as tall as its content, pinned to the bottom; together with the
            // window's BOTTOM gravity this makes the sheet sit at the lower screen edge.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            view.setLayoutParams(lp);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_slide_center_anim);//设置弹出动画
                dialogWindow.setGravity(Gravity.BOTTOM);// 底部
                dialogWindow.setDimAmount(0.3f);  // 设置阴影度
                // Clears the decor padding so the sheet spans the whole width.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            }

            mDialog.show();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_close) {
            close();

        } else if (id == R.id.tv_save_image) {
            // Saves the image at mWechat as jpg; the callbacks only show a toast for success or
            // failure.
            FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), mWechat, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String localFilePath) {
                    UIUtils.showToastShort("保存成功");
                }

                @Override
                public void error(String error) {
                    UIUtils.showToastShort("保存失败");
                }
            });

        } else if (id == R.id.tv_copy_number) {
            // Copies only when there is a number; an empty value does nothing and shows no toast.
            if (!TextUtils.isEmpty(mPhone)) {
                // For CLIPBOARD_SERVICE, getSystemService returns the ClipboardManager.
                ClipboardManager cmb = (ClipboardManager) UIUtils.getContext().getSystemService(UIUtils.getContext().CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mPhone)); //将内容放入粘贴管理器
                UIUtils.showToastShort("复制号码成功");
            }

        } else if (id == R.id.tv_call_phone_btn) {
            if (!TextUtils.isEmpty(mPhone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mPhone));
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }

            // The call button always closes the sheet, whether or not there was a number to dial.
            close();
        }
    }

    /**
     * Dismisses the sheet if it is still set, then nulls the field; a second call does nothing.
     */
    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = null;
    }
}
