/*
 * A bottom popup for adding a follow-up record to a client clue. The user types up to 200
 * characters or dictates them by voice, may pick the next follow-up time, and then saves. The time
 * comes from three controls whose highlight is exclusive: two fixed shortcuts (tomorrow or the day
 * after, at 10:00) and a native picker fed with day, hour and minute columns. Whichever control
 * was used last sets mSelectTime. Saving posts the clue id, state, content and any parsed time on
 * a background pool, shows the result on the main thread and runs the save callback only on
 * success. initView runs from onCreate and binds the views that every click handler uses.
 */
package com.bm001.ehome.fragment.clientclue;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.items.iflytek.XfRecognizer;
import com.bm001.arena.rn.pg.bm.module.NativeSupportHelper;
import com.bm001.arena.rn.util.ReactCommon;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.ClientClueInfo;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.lxj.xpopup.core.BottomPopupView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowPopup extends BottomPopupView implements View.OnClickListener {
    private EditText mEtContent;
    private TextView mTvLengthHint;
    private SuperTextView mStvStartTime;
    private SuperTextView mStvEndTime;
    private View mSelectTimeContainer;
    private TextView mTvSelectTime;
    private IconFontTextView mIconFontSearch;

    /**
     * Formatted next follow-up time from the last time control used. It stays empty until one is
     * chosen, and save() leaves out nextFollowTime whenever it cannot parse this value.
     */
    private String mSelectTime = "";
    private final ClientClueInfo mClientClueInfo;
    private int mColor333;
    private int mColorf5f5f5;
    private int mMainThemeColor;
    /**
     * Run on the main thread after a successful save so the caller can react; it may be null,
     * which save() checks.
     */
    private final Runnable mSaveCallback;

    public AddFollowPopup(Context context, ClientClueInfo clientClueInfo, Runnable saveCallback) {
        super(context);
        mClientClueInfo = clientClueInfo;
        mSaveCallback = saveCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_follow;
    }

    @Override
    protected int getMaxWidth() {
        // Full screen width, so the bottom popup is not narrowed.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mEtContent = findViewById(R.id.et_content);
        mTvLengthHint = findViewById(R.id.tv_length_hint);
        TextView mTvClueName = findViewById(R.id.tv_clue_name);

        // mClientClueInfo must be non-null: it is read here and again in save() for the id and
        // state.
        mTvClueName.setText(mClientClueInfo.customerName);

        mSelectTimeContainer = findViewById(R.id.ll_select_time);
        mSelectTimeContainer.setOnClickListener(this);
        findViewById(R.id.stv_record_audio).setOnClickListener(this);
        findViewById(R.id.stv_save).setOnClickListener(this);
        findViewById(R.id.v_shadow).setOnClickListener(this);
        findViewById(R.id.itv_close).setOnClickListener(this);
        mStvStartTime = findViewById(R.id.stv_start_time);
        mStvStartTime.setOnClickListener(this);
        mStvEndTime = findViewById(R.id.stv_end_time);
        mStvEndTime.setOnClickListener(this);
        mTvSelectTime = findViewById(R.id.tv_select_time);
        mIconFontSearch = findViewById(R.id.icon_search);

        mColor333 = UIUtils.getColor(R.color.color333);
        mColorf5f5f5 = UIUtils.getColor(R.color.color_f5f5f5);
        // The theme color string must be parseable by Color.parseColor, otherwise this throws
        // while the popup is being created.
        mMainThemeColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over-long input, for example 205 pasted characters, is cut to the first 200 and
                // the cursor is put at the end. The setText call fires this watcher again with 200
                // characters, which takes the else branch and still shows 200/200.
                if (s.length() > 200) {
                    mTvLengthHint.setText("200/200");
                    mEtContent.setText(s.toString().substring(0, 200));
                    mEtContent.setSelection(200);
                } else {
                    mTvLengthHint.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.stv_start_time) {
            // Quick choice for tomorrow at 10:00:00; a click on the 7th gives the 8th at 10:00:00.
            // This button is filled with the theme color, while the other button and the picker
            // row revert to the plain style.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(calendar.getTime());
            mStvStartTime.setSolid(mMainThemeColor);
            mStvStartTime.setTextColor(Color.WHITE);

            mStvEndTime.setTextColor(mColor333);
            mStvEndTime.setSolid(mColorf5f5f5);
            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor333);
            mIconFontSearch.setTextColor(mColor333);
        } else if (vId == R.id.stv_end_time) {
            // Same as the other quick button, but two days ahead; a click on the 7th gives the 9th
            // at 10:00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            mSelectTime = DateUtil.DATE_FORMATER_FULL.format(calendar.getTime());
            mStvEndTime.setTextColor(Color.WHITE);
            mStvStartTime.setTextColor(mColor333);
            mStvEndTime.setSolid(mMainThemeColor);
            mStvStartTime.setSolid(mColorf5f5f5);
            mSelectTimeContainer.setSelected(false);
            mTvSelectTime.setText("");
            mTvSelectTime.setTextColor(mColor333);
            mIconFontSearch.setTextColor(mColor333);
        } else if (vId == R.id.ll_select_time) {
            // A previous picker result is reused as the preselected value, so reopening the picker
            // shows the last choice.
            JSONArray selectedValue;
            if (mSelectTimeArray == null || mSelectTimeArray.size() == 0) {
                selectedValue = new JSONArray();
            } else {
                selectedValue = ReactCommon.convertReadableToJsonArray(mSelectTimeArray);
            }

            // Builds one entry per day, starting today, for the number of days DateUtil counts up
            // to three months ahead. Each entry maps the day label to 23 hour objects with keys 01
            // to 23, and each hour object holds the minute strings 00 to 59.
            JSONArray pickerData = new JSONArray();
            Date tempDate = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            try {
                int intervalDays = DateUtil.getIntervalDays(tempDate, DateUtil.addMonth(tempDate, 3));
                for (int i = 0; i < intervalDays; i++) {
                    JSONObject itemObject = new JSONObject();
                    JSONArray minuteArray = new JSONArray();
                    for (int j = 1; j <= 23; j++) {
                        JSONObject hourJsonObject = new JSONObject();
                        String hourKey;
                        if (j < 10) {
                            hourKey = "0" + j;
                        } else {
                            hourKey = String.valueOf(j);
                        }
                        JSONArray secondArray = new JSONArray();
                        for (int k = 0; k <= 59; k++) {
                            if (k < 10) {
                                secondArray.put("0" + k);
                            } else {
                                secondArray.put(String.valueOf(k));
                            }
                        }
                        hourJsonObject.put(hourKey, secondArray);
                        minuteArray.put(hourJsonObject);
                    }
                    String weekText = simpleDateFormat.format(tempDate);
                    String week = DateUtil.getWeekText(tempDate);
                    itemObject.put(weekText + " " + week, minuteArray);
                    // Only the first day fills an empty selection, so the default preselection is
                    // today at 10:00.
                    if (selectedValue.length() == 0) {
                        selectedValue.put(weekText + " " + week);
                        selectedValue.put("10");
                        selectedValue.put("00");
                    }
                    pickerData.put(itemObject);
                    tempDate = DateUtil.addDay(tempDate, 1);
                }
            } catch (JSONException ignored) {
            }

            JSONObject params = new JSONObject();
            NativeSupportHelper nativeSupportHelper = new NativeSupportHelper();
            try {
                params.put("title", "下次跟进时间");
                params.put("pickerData", pickerData);
                params.put("selectedValue", selectedValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback reads its second argument as a map whose "value" array holds the day
            // label, the hour and the minute, in that order.
            nativeSupportHelper.showChoosePicker(ArenaBaseActivity.getForegroundActivity(), 2, params, new Callback() {
                @Override
                public void invoke(Object... args) {
                    // Only a non-null result changes state. The picker row is then highlighted and
                    // both quick buttons revert to plain.
                    if (args != null && args[1] != null) {
                        mSelectTimeContainer.setSelected(true);
                        mTvSelectTime.setTextColor(Color.WHITE);
                        mIconFontSearch.setTextColor(Color.WHITE);
                        mStvEndTime.setTextColor(mColor333);
                        mStvStartTime.setTextColor(mColor333);

                        mStvStartTime.setSolid(mColorf5f5f5);
                        mStvEndTime.setSolid(mColorf5f5f5);

                        WritableNativeMap nativeMap = (WritableNativeMap) args[1];
                        // Kept in the field so the next opening preselects it.
                        mSelectTimeArray = nativeMap.getArray("value");

                        // Starts from now, so the year and the milliseconds come from the current
                        // moment; the loop below replaces the rest.
                        Date tempDate = new Date();

                        for (int i = 0; i < mSelectTimeArray.size(); i++) {
                            String selectVaue = mSelectTimeArray.getString(i);
                            if (i == 0) {
                                // The day label has the form "MM月dd日 week", for example "03月07日
                                // ..." gives month 3 and day 7. The month is passed to setMonth as
                                // 2 because the value is zero-based. The days offered run from
                                // today, so a day before today lies in the next year.
                                String[] dateArray = selectVaue.split(" ");
                                String day = dateArray[0];
                                int month = Integer.parseInt(day.split("月")[0]);
                                int daytext = Integer.parseInt(day.split("月")[1].replace("日", ""));

                                tempDate = DateUtil.setDay(tempDate, 1);
                                tempDate = DateUtil.setMonth(tempDate, month - 1);
                                tempDate = DateUtil.setDay(tempDate, daytext);
                                if (tempDate.before(DateUtil.setTime(new Date(), -1, -1, 0, 0, 0))) {
                                    tempDate = DateUtil.addMonth(tempDate, 12);
                                }

                            } else if (i == 1) {
                                // Hour strings such as "09" parse to 9.
                                tempDate = DateUtil.setHour(tempDate, Integer.parseInt(selectVaue));
                            } else if (i == 2) {
                                tempDate = DateUtil.setMinute(tempDate, Integer.parseInt(selectVaue));
                            }
                        }

                        // Seconds are zeroed. For example, day label 03月08日 with hour 09 and
                        // minute 30 shows 03-08 09:30:00 on screen.
                        tempDate = DateUtil.setSecond(tempDate, 0);
                        mSelectTime = DateUtil.DATE_FORMATER_FULL.format(tempDate);
                        String timetext = new SimpleDateFormat("MM-dd HH:mm:ss").format(tempDate);
                        mTvSelectTime.setText(timetext);
                    }
                }
            });
        } else if (vId == R.id.stv_record_audio) {
            recordAudio(v);
        } else if (vId == R.id.stv_save) {
            // Dismisses right after save() starts, but only when the content is not empty, so a
            // rejected save keeps the popup open. The request finishes after the popup is gone.
            save();
            if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                dismiss();
            }
        } else if (vId == R.id.v_shadow) {
            dismiss();
        } else if (vId == R.id.itv_close) {
            dismiss();
        }
    }

    /**
     * Last raw picker result. It is null until the picker first returns a value.
     */
    private ReadableArray mSelectTimeArray;

    /**
     * Set once the recording and storage permissions are granted. The check is then skipped for
     * the rest of this popup's life.
     */
    private boolean mPermissonFlag;
    private XfRecognizer mXfRecognizer;

    private void recordAudio(View v) {
        if (mPermissonFlag) {
            doAudio();
        } else {
            // On denial the second runnable does nothing, so the user can simply tap again to be
            // asked again.
            PermissionTool.checkPermission((FragmentActivity) ArenaBaseActivity.getForegroundActivity(),
                    "即将申请的权限是语音识别需要的", "本功能需要读写存储卡和录音权限",
                    new Runnable() {
                        @Override
                        public void run() {
                            mPermissonFlag = true;
                            doAudio();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doAudio() {
        // A new recognizer is created on every tap and replaces the previous one in the field.
        mXfRecognizer = new XfRecognizer(ArenaBaseActivity.getForegroundActivity());
        mXfRecognizer.setRecognizerListener(new XfRecognizer.XfRecognizerListener() {
            private String mLastText;

            @Override
            public void onResult(ArrayMap<String, Object> result) {
                if (result == null)
                    return;

                if (!result.containsKey("resultText"))
                    return;

                final String text = result.get("resultText").toString();
                // Skips a result that repeats the last accepted text or only ends with it, so the
                // same phrase is not appended twice.
                if (!TextUtils.isEmpty(mLastText)) {
                    if (mLastText.equals(text)
                            || text.endsWith(mLastText))
                        return;
                }
                mLastText = text;
                Log.i("recordAudio", text);

                // Recognized text is appended to what is already typed. The length watcher still
                // trims the total to 200 characters.
                String content = mEtContent.getText().toString() + text;
                mEtContent.setText(content);

                // Recognition stops after the first accepted result.
                mXfRecognizer.stop();
            }
        });
        mXfRecognizer.showRecognizerDialog();
    }

    private void save() {
        String content = mEtContent.getText().toString();
        // Empty content shows the input's hint as a toast and sends nothing. onClick uses the same
        // emptiness test to decide whether to dismiss.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastShort(mEtContent.getHint().toString());
            return;
        }

        final Map<String, Object> param = new HashMap<>(2);
        param.put("clueId", mClientClueInfo.id);
        param.put("clueState", mClientClueInfo.state);
        param.put("content", content);

        try {
            // mSelectTime is parsed with a minute-precision pattern and sent as epoch
            // milliseconds. If parsing fails, the key is omitted and the follow-up is saved
            // without a next time.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mSelectTime);
            param.put("nextFollowTime", date.getTime());
        } catch (ParseException ignored) {
        }

        // The request runs on the long-task pool and may finish after the popup is dismissed, so
        // the result is reported only through a toast and mSaveCallback.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final SimpleResponseData simpleResponseData
                        = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/clue/createFollow", param, null);

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response gives no toast and no callback. Otherwise the toast
                        // reports success or failure, and the callback runs only on success.
                        if (simpleResponseData != null) {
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
}
