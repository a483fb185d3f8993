/*
 * Bottom sheet for sharing an edited poster image: it can show a list of share texts that the user
 * cycles through in an editable field, and it offers sharing to two platforms or saving the image
 * to the device. A single click listener built in onCreate drives every button, and every button
 * except the text switcher first dismisses the popup. For the two share targets, the text in the
 * field is handed to UIUtils.copy before the image share starts, and a local broadcast receiver is
 * then registered for the share result. Saving reads the image file on a pooled background thread
 * and reports the outcome with a toast on the UI thread.
 */
package com.bm001.arena.android.action.poster;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.android.action.R;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.BottomPopupView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 海报编辑器，分享弹窗
 *
 */
public class PosterSharePopup extends BottomPopupView {

    /**
     * Only one share receiver is held at a time; close() unregisters it before a new one is
     * registered.
     */
    private PosterEditActivity.ShareBroadcastReceiver mShareBroadcastReceiver;
    /**
     * Set only by the full constructor; used to start shares and to post the save result back to
     * the UI thread.
     */
    private Activity mActivity;
    /**
     * Candidate share texts; when null or empty the text area stays hidden and nothing is copied
     * on share.
     */
    public ArrayList<String> shareTextList;
    private EditText mEtShareText;
    /**
     * Index into shareTextList of the text now shown; starts at 0 and wraps back to 0 after the
     * last entry.
     */
    private int mShareTextIndex;
    private TextView mTvShareTextIndex;
    /**
     * View owned by the caller; only its visibility is read, to decide whether shop and contact
     * lines surround the share text.
     */
    private View mLlPhoneContainer;
    private String shopName;
    private String userName;
    private String userPhone;
    /**
     * Path of the poster image file that is shared or saved.
     */
    private String mShareImagePath;

    public PosterSharePopup(Context context) {
        super(context);
    }

    public PosterSharePopup(Activity context, ArrayList<String> shareTextList, String shopName, String userName, String userPhone, View mLlPhoneContainer, String mShareImagePath) {
        super(context);
        this.mActivity = context;
        this.shareTextList = shareTextList;
        this.shopName = shopName;
        this.userName = userName;
        this.userPhone = userPhone;
        this.mLlPhoneContainer = mLlPhoneContainer;
        this.mShareImagePath = mShareImagePath;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_poster_edit_share;
    }

    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ll_switch_share_text) {
                    mShareTextIndex++;
                    // Wraps around: with 3 texts, index 2 becomes 3, equals the size and resets to
                    // 0, so the label then reads (1/3).
                    mShareTextIndex = mShareTextIndex == shareTextList.size() ? 0 : mShareTextIndex;
                    mTvShareTextIndex.setText("分享文案(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")");
                    showShareText(shareTextList.get(mShareTextIndex));
                } else {
                    // 只要是分享，关闭分享弹窗
                    dismiss();

                    // Cancel and shadow clicks match none of these ids, so for them the dismiss
                    // above is the only effect.
                    if (id == R.id.rl_share_wechat) {
                        // Copies the field's current content, including any user edits, not the
                        // raw list entry.
                        checkNeedCopyShareText();
                        shareImag(mShareImagePath, "WEIXIN");
                    } else if (id == R.id.rl_share_wxcircle) {
                        checkNeedCopyShareText();
                        shareImag(mShareImagePath, "WEIXIN_CIRCLE");
                    } else if (id == R.id.rl_save_to_local) {
                        saveImageToLocal(mShareImagePath);
                    }
                }
            }
        };

        mEtShareText = findViewById(R.id.et_share_text);
        // The switch button gets its listener only here, so with no texts it has none;
        // mEtShareText must be found first because showShareText writes into it.
        if (shareTextList != null && shareTextList.size() != 0) {
            // 分享文案
            View llShareTextContainer = findViewById(R.id.ll_share_text_container);
            llShareTextContainer.setVisibility(View.VISIBLE);
            mEtShareText.clearFocus();

            mTvShareTextIndex = findViewById(R.id.tv_share_text_index);
            mTvShareTextIndex.setText("分享文案(" + (mShareTextIndex + 1) + "/" + shareTextList.size() + ")");

            showShareText(shareTextList.get(mShareTextIndex));

            findViewById(R.id.ll_switch_share_text).setOnClickListener(onClickListener);
        }

        // 分享
        findViewById(R.id.rl_share_wechat).setOnClickListener(onClickListener);
        findViewById(R.id.rl_share_wxcircle).setOnClickListener(onClickListener);
        findViewById(R.id.rl_save_to_local).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.v_shadow).setOnClickListener(onClickListener);
    }

    private void checkNeedCopyShareText() {
        if (shareTextList != null && shareTextList.size() != 0) {
            UIUtils.copy(mEtShareText.getText().toString(), "文案已复制");
        }
    }

    /**
     * Builds the shown text as an optional shop-name line, the template text, then optional
     * contact and phone lines joined by newlines; e.g. shop "A", text "T", name "B", no phone and
     * a visible container give "A\nT\n联系人：B", while a hidden container leaves just "T".
     */
    private void showShareText(String tempValue) {
        StringBuilder stringBuilder = new StringBuilder();

        if (mLlPhoneContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(shopName)) {
            // 拼接店名
            stringBuilder.append(shopName);
            stringBuilder.append("\n");
        }
        stringBuilder.append(tempValue);


        // 拼接联系人信息
        if (mLlPhoneContainer.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(userName)) {
                stringBuilder.append("\n");
                stringBuilder.append("联系人：");
                stringBuilder.append(userName);
            }
            if (!TextUtils.isEmpty(userPhone)) {
                stringBuilder.append("\n");
                stringBuilder.append("手机号：");
                stringBuilder.append(userPhone);
            }
        }

        mEtShareText.setText(stringBuilder.toString());
    }

    /**
     * Passes the image path and the platform key through to UMShareContext, then registers for the
     * result broadcast.
     */
    private void shareImag(String finalResult, String shareLink) {
        UMShareContext umShareContext = new UMShareContext(mActivity);
        umShareContext.sharedImageNoDisplay("", finalResult, shareLink);
        // 注册广播接收器
        registerCallbackReceiver();
    }

    /**
     * 注册回调广播
     */
    private void registerCallbackReceiver() {
        // Unregisters any receiver left from an earlier share first, so repeated shares from this
        // popup do not stack receivers.
        close();
        mShareBroadcastReceiver = new PosterEditActivity.ShareBroadcastReceiver();
        try {
            // Registration errors are swallowed; the field still holds the new receiver, so a
            // later close() will try to unregister it.
            LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mShareBroadcastReceiver, new IntentFilter("com.bm001.arena.rn.pg.bm.module.callbackReceiver"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the file read and save off the UI thread, then posts a success or failure toast back to
     * it.
     */
    private void saveImageToLocal(final String finalResult) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean result;
                try {
                    // The MIME type comes from the file name; a missing file makes FileInputStream
                    // throw, which the catch below turns into a failed save.
                    boolean saved = FileUtil.saveImageToPictures(new FileInputStream(new File(finalResult)), BasisToolFile.getMimeType(FileUtil.getFileName(finalResult)));
                    result = saved;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final boolean saveResult = result;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saveResult) {
                            UIUtils.showToastShort("保存成功");
                        } else {
                            UIUtils.showToastShort("保存失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The share receiver is left registered: it unregisters itself once the share result
        // arrives, which is after this popup has closed.
    }

    /**
     * Only unregisters and leaves the field set; errors such as unregistering a receiver that is
     * not registered are ignored.
     */
    private void close() {
        if (mShareBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(mShareBroadcastReceiver);
            } catch (Exception ignored) {
            }
        }
    }
}
