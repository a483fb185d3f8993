/*
 * Shows a bottom-sheet dialog that adds a follow-up record to a client clue. It collects note
 * text, typed or from speech recognition, plus an optional next follow-up time, and posts them to
 * the server. show must run first: it builds the dialog and sets the fields that the shared
 * onClick handler and later steps use. The time comes from one of two presets, tomorrow or the day
 * after at 10:00, or from a date-time picker. Each choice restyles all three options so only one
 * looks selected, while mSelectTime holds the chosen string. save posts on a background pool,
 * returns to the main thread to toast the result, and runs the caller's callback only on success.
 */
package com.bm001.ehome.fragment.clientclue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.items.iflytek.XfRecognizer;
import com.bm001.arena.rn.pg.bm.module.NativeSupportHelper;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueInfo;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加跟进弹窗
 */
@Deprecated
public class AddFollowDialog implements View.OnClickListener {

    private EditText mEtContent;
    private View mSelectTimeContainer;
    private SuperTextView mStvStartTime;
    private SuperTextView mStvEndTime;
    /**
     * Stays empty until a time is chosen; save sends nextFollowTime only when this value parses as
     * yyyy-MM-dd HH:mm, so an empty value just leaves it out.
     */
    private String mSelectTime = "";
    private int mColor999;
    /**
     * These colors are filled in at the end of show and used by onClick to restyle the selected
     * and unselected time options.
     */
    private int mColorf5f5f5;
    private int mMainThemeColor;
    private TextView mTvSelectTime;
    private IconFontTextView mIconFontSearch;
    private Dialog mDialog;
    private ClientClueInfo mClientClueInfo;
    private Runnable mSaveCallback;
    private XfRecognizer mXfRecognizer;
    /**
     * Once permission has been granted, this stays true for this instance, so later taps go
     * straight to recognition.
     */
    private boolean mPermissonFlag;


    /**
     * A null clue returns without showing anything. Any exception while building the dialog is
     * swallowed, so nothing appears and some fields may stay null.
     */
    public void show(ClientClueInfo clientClueInfo, Runnable save) {
        if (null == clientClueInfo) {
            return;
        }
        mSaveCallback = save;
        mClientClueInfo = clientClueInfo;
        try {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            mDialog = new Dialog(foregroundActivity, R.style.default_theme_dialog);
            View view = UIUtils.inflate(R.layout.dialog_add_follow);
            mEtContent = (EditText) view.findViewById(R.id.et_content);
            TextView tvClueName = (TextView) view.findViewById(R.id.tv_clue_name);
            tvClueName.setText(clientClueInfo.customerName);
            mSelectTimeContainer = view.findViewById(R.id.ll_select_time);
            mSelectTimeContainer.setOnClickListener(this);
            View needAduit = view.findViewById(R.id.stv_record_audio);
            needAduit.setOnClickListener(this);
            View submit = view.findViewById(R.id.stv_save);
            submit.setOnClickListener(this);
            mStvStartTime = (SuperTextView) view.findViewById(R.id.stv_start_time);
            mStvStartTime.setOnClickListener(this);
            mStvEndTime = (SuperTextView) view.findViewById(R.id.stv_end_time);
            mStvEndTime.setOnClickListener(this);
            mTvSelectTime = (TextView) view.findViewById(R.id.tv_select_time);
            mIconFontSearch = (IconFontTextView) view.findViewById(R.id.icon_search);
            mDialog.setContentView(view);
            // Clearing mDialog on dismiss lets close() skip a dialog the user has already closed.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            // Full-width bottom gravity, zero margins and zero decor padding make the sheet span
            // the screen width and sit at the bottom.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
            Window window = mDialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.dialog_slide_bottom_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            mDialog.show();
            // The colors are read only after the dialog is shown; onClick depends on them for
            // restyling.
            mColor999 = UIUtils.getColor(R.color.color999);
            mColorf5f5f5 = UIUtils.getColor(R.color.color_f5f5f5);
            // The configured theme color string must be in a form Color.parseColor accepts, or the
            // catch below hides the failure.
            mMainThemeColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.stv_start_time) {
            // Example: tapped on a Monday at 18:45, this gives Tuesday at 10:00:00; Calendar.add
            // rolls over month and year ends.
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            instance.add(Calendar.DATE, 1);
            instance.set(Calendar.HOUR_OF_DAY, 10);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(instance.getTime());

            mStvStartTime.setSolid(mMainThemeColor);
            mStvStartTime.setTextColor(Color.WHITE);

            mStvEndTime.setTextColor(mColor999);
            mStvEndTime.setSolid(mColorf5f5f5);

            // Clears the picker option's selected look and text so only the start preset looks
            // chosen.
            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor999);
            mIconFontSearch.setTextColor(mColor999);
        } else if (id == R.id.stv_end_time) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            // The day after tomorrow at 10:00.
            instance.add(Calendar.DATE, 2);
            instance.set(Calendar.HOUR_OF_DAY, 10);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(instance.getTime());

            // Mirrors the start branch with the roles swapped, so the end preset is highlighted
            // and the other two options are reset.
            mStvEndTime.setTextColor(Color.WHITE);
            mStvStartTime.setTextColor(mColor999);
            mStvEndTime.setSolid(mMainThemeColor);
            mStvStartTime.setSolid(mColorf5f5f5);

            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor999);
            mIconFontSearch.setTextColor(mColor999);
        } else if (id == R.id.ll_select_time) {
            // The picker's value is stored as-is in mSelectTime, and it is only sent if it also
            // fits save's yyyy-MM-dd HH:mm pattern.
            JSONObject jsonObject = new JSONObject();
            NativeSupportHelper helper = new NativeSupportHelper();
            try {
                jsonObject.put("mode", "datetime");
                jsonObject.put("format", "YYYY-MM-DD HH:mm");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            helper.showChoosePicker(ArenaBaseActivity.getForegroundActivity(), 1, jsonObject, new Callback() {
                @Override
                public void invoke(Object... args) {
                    // The picked value is read from the second callback argument; when that is
                    // null, the current choice and styles stay unchanged.
                    if (null != args && null != args[1]) {
                        mSelectTimeContainer.setSelected(true);
                        mTvSelectTime.setTextColor(Color.WHITE);
                        mIconFontSearch.setTextColor(Color.WHITE);

                        mStvStartTime.setTextColor(mColor999);
                        mStvEndTime.setTextColor(mColor999);
                        mStvStartTime.setSolid(mColorf5f5f5);
                        mStvEndTime.setSolid(mColorf5f5f5);

                        WritableNativeMap map = (WritableNativeMap) args[1];
                        mSelectTime = map.getString("value");
                        mTvSelectTime.setText(mSelectTime);
                    }
                }
            });
        } else if (id == R.id.stv_record_audio) {
            recordAudio(v);
        } else if (id == R.id.stv_save) {
            // close() runs right after save() starts, but only when the content is not empty, so
            // a rejected save keeps the dialog open.
            save();
            if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                close();
            }
        }
    }

    private void recordAudio(View v) {
        if (mPermissonFlag) {
            doAudio();
        } else {
            // Asks for audio recording and storage write together. Only the grant path starts
            // recognition; the deny path does nothing.
            PermissionTool.checkPermission((FragmentActivity) ArenaBaseActivity.getForegroundActivity(),
                    "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限",
                    new Runnable() {
                        @Override
                        public void run() {
                            mPermissonFlag = true;
                            doAudio();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doAudio() {
        // A new recognizer is built on every tap, and the listener below stops it after the first
        // accepted result.
        mXfRecognizer = new XfRecognizer(ArenaBaseActivity.getForegroundActivity());
        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
            // Holds the last appended result, used to drop repeats.
            private String mLastText;

            @Override
            public void onResult(ArrayMap<String, Object> values) {
                if (null == values || !values.containsKey("resultText")) {
                    return;
                }
                String resultText = values.get("resultText").toString();
                // Ignores a result equal to or ending with the last one, e.g. last "你好" and new
                // "我说你好" is skipped, so repeated callbacks do not append the same speech twice.
                if (!TextUtils.isEmpty(mLastText) && (mLastText.equals(resultText) || resultText.endsWith(mLastText))) {
                    return;
                }
                mLastText = resultText;
                Log.i("recordAudio", resultText);
                // Recognized text is appended after whatever is already typed.
                String content = mEtContent.getText().toString() + resultText;
                mEtContent.setText(content);
                mXfRecognizer.stop();
            }
        });
        mXfRecognizer.showRecognizerDialog();
    }

    private void save() {
        String content = mEtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            // The content field's hint doubles as the error message.
            UIUtils.showToastShort(mEtContent.getHint().toString());
            return;
        }


        // The initial capacity is only a sizing hint; the map grows to hold up to four entries.
        final Map param = new HashMap(2);
        param.put("clueId", mClientClueInfo.id);
        param.put("clueState", mClientClueInfo.state);
        param.put("content", content);
        try {
            // An empty or non-matching mSelectTime throws ParseException, which is ignored, so the
            // follow-up is saved without nextFollowTime. A matching value is sent as epoch
            // milliseconds.
            Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mSelectTime);
            param.put("nextFollowTime", parse.getTime());
        } catch (ParseException e) {
        }
        // The HTTP call blocks, so it runs on the long pool, and every UI update goes back through
        // runInMainThread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = BasisConfigConstant.SERVER_URL + "/b/clue/createFollow";
                final SimpleResponseData simpleResponseData = BizNetworkHelp.getInstance().postHttp(url, param, null);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response shows no toast and skips the callback.
                        if (null != simpleResponseData) {
                            UIUtils.showToastShort("保存跟进记录" + (simpleResponseData.isSuccess() ? "成功" : "失败"));
                            if (simpleResponseData.isSuccess() && null != mSaveCallback) {
                                mSaveCallback.run();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Checks for null first, so it also works after the dialog has already been dismissed and
     * cleared by the dismiss listener.
     */
    private void close() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
