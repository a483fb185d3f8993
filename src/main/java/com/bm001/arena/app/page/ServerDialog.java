/*
 * Shows a customer-service dialog over the current foreground activity, with an avatar, a name and
 * a QR image filled in from a background POST request. showServerDialog builds and shows the
 * dialog at once. Meanwhile a long-pool worker stores the response in the m* fields and posts a
 * main-thread update to the views. onClick reads those same fields to save the image or open the
 * dialer. mDialog also serves as the open-or-closed flag: dismissing or calling close() nulls it,
 * and the posted update returns early once it is null.
 */
package com.bm001.arena.app.page;

import android.app.Activity;
import android.app.Dialog;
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

import com.alibaba.fastjson.JSONObject;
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

/**
 * 客服dialog
 */
public class ServerDialog implements View.OnClickListener {
    /**
     * Set by showServerDialog and nulled on dismiss or close(); the posted UI update checks it so
     * views of a closed dialog are left alone.
     */
    private Dialog mDialog;
    /**
     * URL of the QR image, loaded into iv_server_wechat and handed to the album save when that
     * image is clicked.
     */
    private String mWechat;
    private String mWechatAcct;// 微信号
    /**
     * Number for the dialer; in apps where ConfigConstant.isEhomeApp() is false it is overwritten
     * with mWechatAcct, so the dial intent receives the account string.
     */
    private String mPhone;
    private String mHeadPhoto;
    private String mName;

    public ServerDialog() {
    }

    public void showServerDialog() {
        try {
            // The dialog and every later Glide load are bound to whichever activity is in front at
            // this moment.
            final Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            mDialog = new Dialog(foregroundActivity, R.style.default_theme_dialog);

            View view = UIUtils.inflate(R.layout.holder_mine_server);

            final ImageView ivHead = view.findViewById(R.id.iv_head);
            final TextView tvName = view.findViewById(R.id.tv_name);
            final ImageView ivServerWechat = view.findViewById(R.id.iv_server_wechat);

            // 异步加载图片和电话等信息
            ThreadManager.getLongPool().execute(new Runnable() {
                public void run() {
                    // Runs on the worker thread; a null response or null data leaves every field
                    // unchanged and posts no UI update.
                    SimpleResponseData response = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/crmsystemservice/query");
                    if (response != null && response.data != null) {
                        JSONObject jsonObject = (JSONObject) response.data;
                        try {
                            // A missing key becomes an empty string, so the later
                            // TextUtils.isEmpty checks treat absent and empty values the same way.
                            mHeadPhoto = jsonObject.containsKey("headImg") ? jsonObject.getString("headImg") : "";
                            mWechat = jsonObject.containsKey("wechat") ? jsonObject.getString("wechat") : "";
                            mName = jsonObject.containsKey("name") ? jsonObject.getString("name") : "";
                            mWechatAcct = jsonObject.containsKey("wechatAcct") ? jsonObject.getString("wechatAcct") : "";
                            mPhone = jsonObject.containsKey("phone") ? jsonObject.getString("phone") : "";

                            // 非e家应用用微信号代替电话
                            if (!ConfigConstant.isEhomeApp()) {
                                mPhone = mWechatAcct;
                            }

                            // Views may only be touched on the main thread, so the values written
                            // above are applied there.
                            UIUtils.runInMainThread(new Runnable() {
                                public void run() {
                                    if (mDialog == null) {
                                        return;
                                    }

                                    // An empty headImg falls back to a fixed default avatar URL.
                                    Glide.with(foregroundActivity).load(!TextUtils.isEmpty(mHeadPhoto) ? mHeadPhoto : "http://static.example/ehomecloud/img/service-head.png").into(ivHead);

                                    // An empty QR URL or name leaves the layout's own content in
                                    // place.
                                    if (!TextUtils.isEmpty(mWechat)) {
                                        Glide.with(foregroundActivity).load(mWechat).into(ivServerWechat);
                                    }

                                    if (!TextUtils.isEmpty(mName)) {
                                        tvName.setText(mName);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // The three click targets share onClick, which branches on the view id.
            view.findViewById(R.id.tv_close).setOnClickListener(this);
            view.findViewById(R.id.iv_server_wechat).setOnClickListener(this);
            view.findViewById(R.id.stv_call_phone).setOnClickListener(this);

            mDialog.setContentView(view);
            // Nulls mDialog however the dialog is dismissed, so a network result that arrives
            // later skips the view update.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });

            // Content fills the dialog window and is centred both ways.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            view.setLayoutParams(lp);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.dialog_slide_center_anim);//设置弹出动画
                dialogWindow.setGravity(Gravity.CENTER);// 居中
                dialogWindow.setDimAmount(0.3f);  // 设置阴影度
                // Removing the decor view's padding lets the content reach the window edges.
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

        } else if (id == R.id.iv_server_wechat) {
            // Uses whatever mWechat holds at click time; it stays null until the fetch has stored
            // a value.
            FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), mWechat, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String localFilePath) {
                    UIUtils.showToastBySystem("保存成功");
                }

                @Override
                public void error(String error) {
                    UIUtils.showToastBySystem("保存失败");
                }
            });

        } else if (id == R.id.stv_call_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; with an empty number
            // nothing is dialed and the dialog just closes.
            if (!TextUtils.isEmpty(mPhone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mPhone));
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            }

            close();
        }
    }

    /**
     * Dismisses the dialog if it is still set, then nulls the field; a second call finds it null
     * and does nothing.
     */
    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = null;
    }
}
