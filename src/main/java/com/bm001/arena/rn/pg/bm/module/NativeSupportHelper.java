/*
 * Turns JSON option objects from React Native into bottom-sheet wheel pickers and popups, and
 * reports the user's choice through an RN Callback. showChoosePicker dispatches on a type code to
 * a config* method. That method reads the JSON with defaults and opens a time wheel, a list wheel,
 * a select box, a select list or a menu. The wheel pickers are built with the pickerview library's
 * builders around custom layouts whose Finish buttons call returnData(). The select listeners then
 * read helper fields that those layouts filled: the typed input text and the title-button choice.
 * One helper instance therefore carries state from building a picker, through showing it, to its
 * confirmation.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.holder.CustomDataHandlerConfig;
import com.bm001.arena.rn.pg.bm.module.holder.ISelectBoxCallback;
import com.bm001.arena.rn.pg.bm.module.holder.ISelectMenuCallback;
import com.bm001.arena.rn.pg.bm.module.holder.SelectBoxBottomPopup;
import com.bm001.arena.rn.pg.bm.module.holder.SelectListBottomPopup;
import com.bm001.arena.rn.pg.bm.module.holder.SelectMenuPopup;
import com.bm001.arena.rn.pg.bm.module.select.ChooseFilterItemData;
import com.bm001.arena.rn.pg.bm.module.select.SelectBoxConfig;
import com.bm001.arena.rn.pg.bm.module.select.SelectListConfig;
import com.bm001.arena.rn.pg.bm.module.select.SelectMenuConfig;
import com.bm001.arena.rn.pg.bm.module.select.SelectMenuItemData;
import com.bm001.arena.rn.pg.bm.module.view.DoubleTimePickerBuilder;
import com.bm001.arena.rn.pg.bm.module.view.DoubleTimePickerView;
import com.bm001.arena.rn.pg.bm.module.view.OnDoubleTimeSelectListener;
import com.bm001.arena.rn.pg.bm.module.view.TimePickerConfig;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.contrarywind.interfaces.IPickerViewData;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the most recently built picker of each kind in fields that its button handlers read.
 * Building another picker of the same kind replaces the reference that the earlier picker's
 * handlers would use.
 */
public class NativeSupportHelper {


    /**
     * Start input box of the list picker's custom layout. It is rebound each time
     * builderListDataPicker's layout callback runs. The prefill code and the wheel-change listener
     * write into it, and Finish reads it.
     */
    private EditText mEtInputStart;

    /**
     * End input box, used when needInput is 2. When needInput is 1 it is hidden together with the
     * splitter.
     */
    private EditText mEtInputEnd;

    /**
     * Text of the start box, captured by the Finish button just before returnData() so the select
     * listeners see what the user typed. When it is non-empty it takes precedence over the wheel
     * value in the reported result.
     */
    private String mInputStartValue;

    /**
     * Counterpart of mInputStartValue for the end box. The flat-list result appends it after a
     * '-', and the column result pushes it as the second entry when needInput is 2.
     */
    private String mInputEndValue;
    /**
     * Set to a config's titleBtnValue when the title button is tapped, and cleared whenever a time
     * wheel moves. While it is non-empty, the time listeners report titleBtnValue instead of the
     * formatted date.
     */
    private String mChooseTitleBtnValue;

    /**
     * Single-mode time picker. Its Finish, Cancel and title-button handlers reach it through this
     * field, not through a local.
     */
    private TimePickerView mTimePickerView;

    /**
     * Two-range time picker; in double mode it plays the same role that mTimePickerView plays in
     * single mode.
     */
    private DoubleTimePickerView mDoubleTimePickerView;
    /**
     * Current list picker. Finish and Cancel set it back to null after dismissing, and the null
     * checks in those handlers cover a second tap.
     */
    private OptionsPickerView mListDataPicker;

    /**
     * Builds and shows a time wheel from timePickerConfig, or a pair of wheel groups when
     * doubleModeTimePickerConfig is non-null. Dates and ranges come from the get*Date helpers, and
     * the visible columns come from getTimeModeConfig. Single mode reports one formatted string;
     * double mode reports a map of the form {value: {startTime, endTime}}. A configured
     * titleBtnValue appears as a title button only when the start config has no title, and
     * choosing it replaces the reported (end) value with that text.
     */
    private void showTimePicker(Activity activity, final TimePickerConfig timePickerConfig, TimePickerConfig doubleModeTimePickerConfig, final Callback callback) {
        //是否双模式
        Calendar selectedDate = getSelectedDate(timePickerConfig);
        // The start and end bounds come from minDate and maxDate; these helpers also write the
        // trimmed strings back into the config.
        Calendar startDate = getStartDate(timePickerConfig);
        Calendar endDate = getEndDate(timePickerConfig);
        // This must run before finalFormat is captured, because convertFormat rewrites the
        // config's format in place and the listener formats with the converted pattern.
        convertFormat(timePickerConfig);
        // Captured as final for the anonymous listener. An empty format gives a SimpleDateFormat
        // that turns every date into an empty string, and a malformed pattern throws when the
        // listener creates the formatter.
        final String finalFormat = timePickerConfig.format;
        if (doubleModeTimePickerConfig == null) {
            // Six-flag column mask, shared by setType and configTimeModeView so the wheels and the
            // tag labels above them stay in step.
            final boolean[] modeConfig = getTimeModeConfig(timePickerConfig);
            mTimePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    SimpleDateFormat sdf = new SimpleDateFormat(finalFormat);
                    String time = sdf.format(date);
                    String callbackValue = time;
                    // The title button sets mChooseTitleBtnValue before calling returnData(), so
                    // this branch reports titleBtnValue in place of the formatted date.
                    if (timePickerConfig != null && !TextUtils.isEmpty(timePickerConfig.titleBtnValue) && !TextUtils.isEmpty(mChooseTitleBtnValue)) {
                        callbackValue = timePickerConfig.titleBtnValue;
                    }
                    // The callback receives a bare string here, whereas double mode sends a nested
                    // map.
                    RNHelper.configCallbackSuccess(callback, callbackValue);
                }

            }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    // Any wheel movement cancels an earlier title-button choice, so the next
                    // confirmation reports the date.
                    mChooseTitleBtnValue = null;
                }
            })
                    .setDividerColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor))
                    .setLineSpacingMultiplier(1.6f)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .isDialog(true)
                    .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // Hides the tag views of the columns that the same mask turns off on
                            // the wheels.
                            configTimeModeView(v, modeConfig);
                            TextView mTvTitle = (TextView) v.findViewById(R.id.tv_title);
                            TextView today = v.findViewById(R.id.stv_to_today);
                            // A non-empty title wins over the title button; the button is shown
                            // only when the title is empty and titleBtnValue is set.
                            if (!TextUtils.isEmpty(timePickerConfig.title)) {
                                mTvTitle.setText(timePickerConfig.title);
                            } else {
                                if (timePickerConfig != null && !TextUtils.isEmpty(timePickerConfig.titleBtnValue)) {
                                    mTvTitle.setVisibility(View.GONE);
                                    today.setText(timePickerConfig.titleBtnValue);
                                    today.setVisibility(View.VISIBLE);
                                    today.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //点击后回调
                                            mChooseTitleBtnValue = timePickerConfig.titleBtnValue;
                                            // returnData() hands the current date to onTimeSelect,
                                            // which reads mChooseTitleBtnValue, so the field has
                                            // to be set on the line before.
                                            mTimePickerView.returnData();
                                            mTimePickerView.dismiss();
                                        }
                                    });
                                }
                            }

                            final TextView mTvFinish = (TextView) v.findViewById(R.id.tv_finish);
                            final TextView mTvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            mTvFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Finish is the only path, besides the title button, that
                                    // calls returnData(); without that call the select listener
                                    // never runs.
                                    mTimePickerView.returnData();
                                    mTimePickerView.dismiss();
                                }
                            });
                            mTvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel dismisses without calling returnData(), so the RN
                                    // callback receives nothing for a cancelled time picker.
                                    mTimePickerView.dismiss();
                                }
                            });
                        }
                    })
                    .setContentTextSize(18)
                    .setType(modeConfig)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .build();
            // The overload below pins the dialog to the bottom of the screen before showing it.
            showTimePicker(mTimePickerView);
        } else {
            // The end wheel's format is converted separately because its config may carry a
            // different pattern from the start config.
            convertFormat(doubleModeTimePickerConfig);
            final String finalEndFormat = doubleModeTimePickerConfig.format;
            // Each wheel group gets its own column mask from its own config's mode.
            final boolean[] modeConfig = getTimeModeConfig(timePickerConfig);
            final boolean[] modeConfig2 = getTimeModeConfig(doubleModeTimePickerConfig);
            Calendar selectedDate1 = getSelectedDate(doubleModeTimePickerConfig);
            Calendar startDate1 = getStartDate(doubleModeTimePickerConfig);
            Calendar endDate1 = getEndDate(doubleModeTimePickerConfig);
            // The first wheel group reuses selectedDate, startDate and endDate from the start
            // config; the second group uses the *1 values from the end config.
            mDoubleTimePickerView = new DoubleTimePickerBuilder(activity, new OnDoubleTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date1, Date date2, View v) {//选中事件回调
                    SimpleDateFormat sdf = new SimpleDateFormat(finalFormat);
                    // The start date is formatted with the first config's pattern and the end date
                    // with the second config's pattern.
                    SimpleDateFormat sdf2 = new SimpleDateFormat(finalEndFormat);
                    String time1 = sdf.format(date1);
                    String time2 = sdf2.format(date2);

                    String callbackValue1 = time1;
                    String callbackValue2 = time2;
                    // Only endTime is replaced by the title button's text; startTime is always the
                    // formatted first date.
                    if (doubleModeTimePickerConfig != null && !TextUtils.isEmpty(doubleModeTimePickerConfig.titleBtnValue) && !TextUtils.isEmpty(mChooseTitleBtnValue)) {
                        callbackValue2 = doubleModeTimePickerConfig.titleBtnValue;
                    }
                    // Example result: {value: {startTime: formatted date1, endTime: formatted
                    // date2 or the titleBtnValue text}}.
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("startTime", callbackValue1);
                    writableMap.putString("endTime", callbackValue2);
                    WritableMap map2 = Arguments.createMap();
                    map2.putMap("value", writableMap);
                    RNHelper.configCallbackSuccess(callback, map2);
                }
            }).setDividerColor(Color.parseColor(ConfigConstant.getInstance().mMainThemeColor))
                    .setLineSpacingMultiplier(1.6f)
                    .setDate(selectedDate)
                    .setDate2(selectedDate1)
                    .setRangDate(startDate, endDate)
                    .setRangDate2(startDate1, endDate1)
                    .isDialog(true)
                    .setLayoutRes(R.layout.pickerview_custom_double_time, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // Each inner wheel group has its own set of tag views, so each is
                            // hidden by its own mask.
                            View timepicker1 = v.findViewById(R.id.timepicker1);
                            View timepicker2 = v.findViewById(R.id.timepicker2);
                            configTimeModeView(timepicker1, modeConfig);
                            configTimeModeView(timepicker2, modeConfig2);
                            TextView mTvTitle = (TextView) v.findViewById(R.id.tv_title);
                            TextView today = v.findViewById(R.id.stv_to_today);
                            // The heading text comes from the start config, while the title button
                            // comes from the end config.
                            if (!TextUtils.isEmpty(timePickerConfig.title)) {
                                mTvTitle.setText(timePickerConfig.title);
                            } else {
                                if (doubleModeTimePickerConfig != null && !TextUtils.isEmpty(doubleModeTimePickerConfig.titleBtnValue)) {
                                    mTvTitle.setVisibility(View.GONE);
                                    today.setText(doubleModeTimePickerConfig.titleBtnValue);
                                    today.setVisibility(View.VISIBLE);
                                    today.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //点击后回调
                                            mChooseTitleBtnValue = doubleModeTimePickerConfig.titleBtnValue;
                                            // As in single mode, the field is set before
                                            // returnData() so onTimeSelect replaces endTime.
                                            mDoubleTimePickerView.returnData();
                                            mDoubleTimePickerView.dismiss();
                                        }
                                    });
                                }
                            }

                            final TextView mTvFinish = (TextView) v.findViewById(R.id.tv_finish);
                            final TextView mTvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                            mTvFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoubleTimePickerView.returnData();
                                    mDoubleTimePickerView.dismiss();
                                }
                            });
                            mTvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDoubleTimePickerView.dismiss();
                                }
                            });
                        }
                    })
                    .setContentTextSize(16)
                    .setType(modeConfig)
                    .setType2(modeConfig2)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .build();

            showTimePicker(mDoubleTimePickerView);
        }
    }

    /**
     * Lowercases Y and D in place. In SimpleDateFormat, Y means week year and D means day of year,
     * so this change makes the pattern format the calendar year and the day of the month. Example:
     * YYYY-MM-DD HH:mm becomes yyyy-MM-dd HH:mm. An empty format is left unchanged.
     */
    private void convertFormat(TimePickerConfig doubleModeTimePickerConfig) {
        if (!TextUtils.isEmpty(doubleModeTimePickerConfig.format)) {
            doubleModeTimePickerConfig.format = doubleModeTimePickerConfig.format.contains("Y") ? doubleModeTimePickerConfig.format.replace('Y', 'y') : doubleModeTimePickerConfig.format;
            doubleModeTimePickerConfig.format = doubleModeTimePickerConfig.format.contains("D") ? doubleModeTimePickerConfig.format.replace('D', 'd') : doubleModeTimePickerConfig.format;
        }
    }

    /**
     * Parses maxDate by length: exactly 10 characters go through DateUtil.DATE_FORMATER_DAY, and
     * longer strings go through DATE_FORMATER_FULL. The config's maxDate is overwritten with its
     * trimmed form. Calendar.set on the default leaves the current time of day in place, whereas a
     * parsed date replaces every field.
     */
    private Calendar getEndDate(TimePickerConfig timePickerConfig) {
        Calendar endDate = Calendar.getInstance();
        // This default upper bound (2100-12-01) applies only when maxDate is empty, has fewer than
        // 10 characters, or fails to parse.
        endDate.set(2100, 11, 1);
        if (!TextUtils.isEmpty(timePickerConfig.maxDate)) {
            timePickerConfig.maxDate = timePickerConfig.maxDate.trim();
            if (timePickerConfig.maxDate.length() == 10) {
                try {
                    endDate.setTime(DateUtil.DATE_FORMATER_DAY.parse(timePickerConfig.maxDate));
                } catch (ParseException e) {
                }
            } else if (timePickerConfig.maxDate.length() > 10) {
                try {
                    endDate.setTime(DateUtil.DATE_FORMATER_FULL.parse(timePickerConfig.maxDate));
                } catch (ParseException e) {
                }
            }
        }
        return endDate;
    }

    /**
     * Mirrors getEndDate for minDate: it trims minDate in place and uses the same length rule to
     * choose the parser.
     */
    private Calendar getStartDate(TimePickerConfig timePickerConfig) {
        Calendar startDate = Calendar.getInstance();
        // This default lower bound (1900-01-01) is kept whenever minDate is empty, shorter than 10
        // characters, or fails to parse.
        startDate.set(1900, 0, 1);
        if (!TextUtils.isEmpty(timePickerConfig.minDate)) {
            timePickerConfig.minDate = timePickerConfig.minDate.trim();
            if (timePickerConfig.minDate.length() == 10) {
                try {
                    startDate.setTime(DateUtil.DATE_FORMATER_DAY.parse(timePickerConfig.minDate));
                } catch (ParseException e) {
                }
            } else if (timePickerConfig.minDate.length() > 10) {
                try {
                    startDate.setTime(DateUtil.DATE_FORMATER_FULL.parse(timePickerConfig.minDate));
                } catch (ParseException e) {
                }
            }
        }
        return startDate;
    }

    /**
     * Returns the initial wheel value, which is the current moment unless value parses. A
     * 10-character value is read by DATE_FORMATER_DAY and a longer one by DATE_FORMATER_FULL. A
     * shorter one, such as a bare five-character time, is ignored and leaves the current moment.
     * Parse failures also keep it.
     */
    private Calendar getSelectedDate(TimePickerConfig timePickerConfig) {
        Calendar selectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(timePickerConfig.value)) {
            timePickerConfig.value = timePickerConfig.value.trim();
            if (timePickerConfig.value.length() == 10) {
                try {
                    selectedDate.setTime(DateUtil.DATE_FORMATER_DAY.parse(timePickerConfig.value));
                } catch (ParseException e) {
                }
            } else if (timePickerConfig.value.length() > 10) {
                try {
                    selectedDate.setTime(DateUtil.DATE_FORMATER_FULL.parse(timePickerConfig.value));
                } catch (ParseException e) {
                }
            }
        }
        return selectedDate;
    }

    /**
     * 配置TimePick时间
     */
    private void configTimeModeView(View timepicker1, boolean[] modeConfig) {
        // The list is filled in mask order, so tv_m_tag sits at the month position and tv_M_tag at
        // the minute position.
        List<TextView> timeViewList = new ArrayList<TextView>(6);
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_y_tag));
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_m_tag));
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_d_tag));
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_h_tag));
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_M_tag));
        timeViewList.add((TextView) timepicker1.findViewById(R.id.tv_s_tag));
        // The loop runs over the mask's length and indexes this six-entry list, so it depends on
        // getTimeModeConfig returning exactly six flags, which every branch does.
        for (int i = 0; i < modeConfig.length; i++) {
            boolean show = modeConfig[i];
            timeViewList.get(i).setVisibility(modeConfig[i] ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取Time Mode 配置
     */
    private boolean[] getTimeModeConfig(TimePickerConfig timePickerConfig) {
        // Maps mode to columns: datetime hides seconds, date shows year to day, and time shows
        // hour and minute. Any other mode containing dashes is read as six 0/1 flags; for example,
        // 1-1-1-1-0-0 shows year through hour. A dashed mode without exactly six parts, or any
        // other string, shows all six columns.
        boolean[] modeConfig;
        // Every flag array has six entries, in the order year, month, day, hour, minute, second.
        // configTimeModeView indexes its six tag views by this same position.
        switch (timePickerConfig.mode) {
            case "datetime":
                modeConfig = new boolean[]{true, true, true, true, true, false};
                break;
            case "date":
                modeConfig = new boolean[]{true, true, true, false, false, false};
                break;
            case "time":
                modeConfig = new boolean[]{false, false, false, true, true, false};
                break;
            default:
                if (timePickerConfig.mode.contains("-")) {
                    String[] imodeConfig = timePickerConfig.mode.split("-");
                    if (imodeConfig.length != 6) {
                        modeConfig = new boolean[]{true, true, true, true, true, true};
                    } else {

                        // Only the exact text 1 turns a column on; any other part, such as 0, true
                        // or an empty piece, turns it off.
                        modeConfig = new boolean[]{
                                "1".equals(imodeConfig[0]),
                                "1".equals(imodeConfig[1]),
                                "1".equals(imodeConfig[2]),
                                "1".equals(imodeConfig[3]),
                                "1".equals(imodeConfig[4]),
                                "1".equals(imodeConfig[5])
                        };
                    }
                } else {
                    modeConfig = new boolean[]{true, true, true, true, true, true};
                }
                break;

        }
        return modeConfig;
    }

    /**
     * Bottom-aligns the picker in dialog mode. The content container spans the full width and
     * wraps its height, and the window uses the slide animation with a 0.3 dim. When getDialog()
     * returns null the picker is shown without these changes.
     */
    private void showTimePicker(BasePickerView pickerView) {
        Dialog mDialog = pickerView.getDialog();

        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }

        }
        pickerView.show();

    }

    /**
     * Chooses the layout from the type of pickerData's first element: nested arrays become
     * independent columns, objects become a linked tree, and anything else becomes a flat single
     * column. A null or empty pickerData shows nothing and never invokes the callback. A
     * JSONException is only printed.
     */
    private void showListDataPicker(Activity activity, final String title, String unit, int needInputSize, JSONArray optionsTitle, JSONArray selectedValue, JSONArray pickerData, final Callback callback) {
        try {
            if (pickerData != null && pickerData.length() >= 1) {
                Object o = pickerData.get(0);
                if (o instanceof JSONArray) {
                    showListDataPickerByArray(activity, unit, needInputSize, title, optionsTitle, selectedValue, pickerData, callback);
                } else if (o instanceof JSONObject) {
                    showListDataPickerByMulit(activity, unit, needInputSize, title, optionsTitle, selectedValue, pickerData, callback);
                } else {
                    showListDataPickerBySingle(activity, unit, needInputSize, title, optionsTitle, selectedValue, pickerData, callback);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a linked picker from a tree. Each object's first key is a first-level item, and its
     * array lists the second-level items, either as plain values or as single-key objects whose
     * array gives third-level items. Example: [{A: [a1, {a2: [x, y]}]}] yields A; then a1 and a2;
     * then [] and [x, y]; and it enables three levels.
     */
    private void showListDataPickerByMulit(Activity activity, String unit, int needInputSize, final String title, JSONArray optionsTitle, JSONArray selectedValue, JSONArray pickerData, final Callback callback) throws JSONException {
        String selectOptionValue1 = null;
        String selectOptionValue2 = null;
        String selectOptionValue3 = null;
        // A missing selected value defaults to an empty string, and a JSONException leaves it
        // null. In both cases the equals() checks below find no match.
        try {
            if (selectedValue.length() >= 1) {
                selectOptionValue1 = selectedValue.getString(0);
            } else {
                selectOptionValue1 = "";
            }
        } catch (JSONException e) {
        }
        try {
            if (selectedValue.length() >= 2) {
                selectOptionValue2 = selectedValue.getString(1);
            } else {
                selectOptionValue2 = "";
            }
        } catch (JSONException e) {
        }
        try {
            if (selectedValue.length() >= 3) {
                selectOptionValue3 = selectedValue.getString(2);
            } else {
                selectOptionValue3 = "";
            }
        } catch (JSONException e) {
        }

        List<IPickerViewData> options1Items = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        // The positions default to 0. Each one records the index of the last matching text found
        // anywhere in the tree, not only under the selected parent.
        int option1SelectPosition = 0;
        int option2SelectPosition = 0;
        int option3SelectPosition = 0;
        boolean hasThreeLevel = false;
        for (int i = 0; i < pickerData.length(); i++) {
            JSONObject objJson = pickerData.getJSONObject(i);
            // An empty object adds no item, and only the first key the iterator yields is read
            // from each object.
            if (objJson.keys().hasNext()) {
                String key = objJson.keys().next();
                // The key is effectively final, so the anonymous IPickerViewData can capture it.
                options1Items.add(new IPickerViewData() {
                    @Override
                    public String getPickerViewText() {
                        return key;
                    }
                });
                if (key.equals(selectOptionValue1)) {
                    option1SelectPosition = i;
                }
                Object option2 = objJson.get(key);
                ArrayList<String> threeKey = new ArrayList<>();
                ArrayList<ArrayList<String>> threeOptionsItem1 = new ArrayList<>();
                if (option2 instanceof JSONArray) {
                    JSONArray option2JsonArray = (JSONArray) option2;
                    for (int j = 0; j < option2JsonArray.length(); j++) {
                        Object o = option2JsonArray.get(j);
                        // A plain value becomes a second-level item with an empty third-level
                        // list, which keeps options3Items aligned index for index with
                        // options2Items.
                        if (!(o instanceof JSONObject)) {
                            String option2Key = o.toString();
                            threeKey.add(option2Key);
                            threeOptionsItem1.add(new ArrayList<String>());
                            if (option2Key.equals(selectOptionValue2)) {
                                option2SelectPosition = j;
                            }
                        } else {
                            JSONObject threeJSON = (JSONObject) o;
                            // An object entry with no keys adds nothing to either list.
                            if (threeJSON.keys().hasNext()) {
                                String threeKeyName = threeJSON.keys().next();
                                threeKey.add(threeKeyName);
                                if (threeKeyName.equals(selectOptionValue2)) {
                                    option2SelectPosition = j;
                                }
                                Object option3Json = threeJSON.get(threeKeyName);
                                if (option3Json instanceof JSONArray) {
                                    JSONArray option3JsonArray = (JSONArray) option3Json;
                                    hasThreeLevel = true;
                                    ArrayList<String> threeOptionsItem = new ArrayList<>(option3JsonArray.length());
                                    for (int k = 0; k < option3JsonArray.length(); k++) {
                                        String option31key = option3JsonArray.get(k).toString();
                                        threeOptionsItem.add(option31key);
                                        if (option31key.equals(selectOptionValue3)) {
                                            option3SelectPosition = k;
                                        }
                                    }
                                    threeOptionsItem1.add(threeOptionsItem);
                                } else {
                                    threeOptionsItem1.add(new ArrayList<String>());
                                }

                            }
                        }
                    }
                }
                options2Items.add(threeKey);
                // A third-level list is added for every parent, empty where a child has no array.
                // The linked picker is built in three levels only when at least one third-level
                // array exists; otherwise it uses two levels.
                options3Items.add(threeOptionsItem1);
            }

        }
        // Each level is added to the result only when its list under the chosen parent is
        // non-empty. With the tree above, choosing A, a2, y reports [A, a2, y], and choosing A, a1
        // reports [A, a1].
        OptionsPickerBuilder optionsBuilder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                JSONArray selectJsonArray = new JSONArray();
                if (options1Items.size() > 0) {
                    selectJsonArray.put(options1Items.get(options1).getPickerViewText());
                }
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    selectJsonArray.put(options2Items.get(options1).get(option2));
                }
                if (options2Items.size() > 0 && options3Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(option2).size() > 0) {
                    selectJsonArray.put(options3Items.get(options1).get(option2).get(options3));
                }
                RNHelper.configCallbackSuccess(callback, selectJsonArray);
            }
        });
        // Both optionsItems and dataListGroup are null here, so the change listener in
        // builderListDataPicker never syncs input boxes for tree data.
        mListDataPicker = builderListDataPicker(title, unit, needInputSize, optionsTitle, optionsBuilder, null, null);
        // The three-list setPicker links all three wheels. Without third-level data, the two-list
        // form is used, so no wheel of empty lists is added.
        if (hasThreeLevel) {
            mListDataPicker.setPicker(options1Items, options2Items, options3Items);
            mListDataPicker.setSelectOptions(option1SelectPosition, option2SelectPosition, option3SelectPosition);
        } else {
            mListDataPicker.setPicker(options1Items, options2Items);
            mListDataPicker.setSelectOptions(option1SelectPosition, option2SelectPosition);
        }
        showListDataPicker(mListDataPicker);
    }

    /**
     * Builds up to three unlinked columns from the first three arrays in pickerData; any further
     * arrays are ignored. Each column's initial position is the index of the matching
     * selectedValue entry. Example: [[1,2],[3,4]] with selectedValue [2,4] starts at positions 1
     * and 1. When needInput is set, typed input overrides the wheel text in the result.
     */
    private void showListDataPickerByArray(Activity activity, String unit, final int needInputSize, final String title, JSONArray optionsTitle, JSONArray selectedValue, JSONArray pickerData, final Callback callback) throws JSONException {
        // getJSONArray throws if the second or third element is not an array. The exception goes
        // to showListDataPicker, which only prints it.
        JSONArray selectedOptions0 = pickerData.getJSONArray(0);
        JSONArray selectedOptions1 = null;
        JSONArray selectedOptions2 = null;
        if (pickerData.length() >= 2) {
            selectedOptions1 = pickerData.getJSONArray(1);
        }
        if (pickerData.length() >= 3) {
            selectedOptions2 = pickerData.getJSONArray(2);
        }
        final List<IPickerViewData> options1Items = new ArrayList<>(selectedOptions0 != null ? selectedOptions0.length() : 5);
        List<IPickerViewData> options2Items = null;
        if (selectedOptions1 != null) {
            options2Items = new ArrayList<>(selectedOptions1.length());
        }
        List<IPickerViewData> options3Items = null;
        if (selectedOptions2 != null) {
            options3Items = new ArrayList<>(selectedOptions2.length());
        }

        String selectOptionValue1 = null;
        String selectOptionValue2 = null;
        String selectOptionValue3 = null;

        try {
            if (selectedValue.length() >= 1) {
                selectOptionValue1 = selectedValue.getString(0);
            } else {
                selectOptionValue1 = "";
            }
        } catch (JSONException e) {
        }
        try {
            if (selectedValue.length() >= 2) {
                selectOptionValue2 = selectedValue.getString(1);
            } else {
                selectOptionValue2 = "";
            }
        } catch (JSONException e) {
        }
        try {
            if (selectedValue.length() >= 3) {
                selectOptionValue3 = selectedValue.getString(2);
            } else {
                selectOptionValue3 = "";
            }
        } catch (JSONException e) {
        }
        // Unlike the tree form, each column's position comes only from its own selected value.
        int selectPos1 = warpPickerViewData(selectedOptions0, selectOptionValue1, options1Items);
        int selectPos2 = 0;
        if (selectedOptions1 != null) {
            selectPos2 = warpPickerViewData(selectedOptions1, selectOptionValue2, options2Items);
        }
        int selectPos3 = 0;
        if (selectedOptions2 != null) {
            selectPos3 = warpPickerViewData(selectedOptions2, selectOptionValue3, options3Items);
        }
        // Final copies for the anonymous listener, because the locals they copy are reassigned
        // above.
        final List<IPickerViewData> tmpOptions2Items = options2Items;
        final List<IPickerViewData> tmpOptions3Items = options3Items;
        OptionsPickerBuilder optionsBuilder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Builds the result column by column, and typed start text replaces the first
                // column. For needInput 1, a typed 3-5 rebuilds the array as [3, 5], while text
                // without a dash is pushed a second time. For needInput 2, the end text becomes
                // the second entry.
                JSONArray selectJsonArray = new JSONArray();
                if (options1Items != null) {
                    if (!TextUtils.isEmpty(mInputStartValue)) {
                        selectJsonArray.put(mInputStartValue);
                    } else {
                        selectJsonArray.put(options1Items.get(options1).getPickerViewText());
                    }
                }
                if (tmpOptions2Items != null) {
                    if (!TextUtils.isEmpty(mInputStartValue)) {
                        if (needInputSize == 1) {
                            if (mInputStartValue.contains("-")) {
                                String[] split = mInputStartValue.split("-", -1);
                                selectJsonArray = new JSONArray();
                                selectJsonArray.put(split[0]);
                                selectJsonArray.put(split[1]);
                            } else {
                                selectJsonArray.put(mInputStartValue);
                            }
                        } else {
                            selectJsonArray.put(mInputEndValue);
                        }
                    } else {
                        selectJsonArray.put(tmpOptions2Items.get(options2).getPickerViewText());
                    }

                }
                // The third column always reports its wheel text, even when input was typed.
                if (tmpOptions3Items != null) {
                    selectJsonArray.put(tmpOptions3Items.get(options3).getPickerViewText());
                }
                RNHelper.configCallbackSuccess(callback, selectJsonArray);
            }

        });
        // Column lists for the change listener, which copies the selected texts of the first two
        // columns into the input boxes.
        List<List<IPickerViewData>> dataListGroup = new ArrayList<>(3);
        dataListGroup.add(options1Items);
        if (options2Items != null) {
            dataListGroup.add(options2Items);
        }
        if (options3Items != null) {
            dataListGroup.add(options3Items);
        }
        mListDataPicker = builderListDataPicker(title, unit, needInputSize, optionsTitle, optionsBuilder, null, dataListGroup);
        // setNPicker gives independent wheels, unlike the linked wheels of setPicker in the tree
        // form.
        mListDataPicker.setNPicker(options1Items, options2Items, options3Items);
        mListDataPicker.setSelectOptions(selectPos1, selectPos2, selectPos3);

        // The prefill below runs after show() and writes into the input boxes that the layout
        // callback bound when the picker was built.
        showListDataPicker(mListDataPicker);
        if (needInputSize != 0) {
            // For needInput 2, the first two selected values go to the start and end boxes with
            // the unit removed; with unit kg, 10kg becomes 10. If a selected value is null, the
            // call throws, and the catch leaves the boxes as they are.
            if (needInputSize == 2) {
                try {
                    String finalSelectOptionValue = selectOptionValue1;
                    if (!TextUtils.isEmpty(unit)) {
                        if (finalSelectOptionValue.contains(unit)) {
                            finalSelectOptionValue = finalSelectOptionValue.replace(unit, "");
                        }
                    }
                    mEtInputStart.setText(finalSelectOptionValue);

                    String finalSelectOptionValue2 = selectOptionValue2;
                    if (!TextUtils.isEmpty(unit)) {
                        if (finalSelectOptionValue2.contains(unit)) {
                            finalSelectOptionValue2 = finalSelectOptionValue2.replace(unit, "");
                        }
                    }
                    mEtInputEnd.setText(finalSelectOptionValue2);
                } catch (Exception e) {

                }
            } else {
                // For needInput 1, one box holds start-end. Each side comes from selectedValue or,
                // when that is empty, from the first item of its column. With a single column,
                // options2Items is null, the lookup throws, and the box is cleared instead.
                try {
                    String selectOptionValues = TextUtils.isEmpty(selectOptionValue1) ? options1Items.get(0).getPickerViewText() : selectOptionValue1;
                    String selectOptionValuse2 = TextUtils.isEmpty(selectOptionValue2) ? options2Items.get(0).getPickerViewText() : selectOptionValue2;
                    mEtInputStart.setText(selectOptionValues + "-" + selectOptionValuse2);
                } catch (Exception e) {
                    try {
                        mEtInputStart.setText("");
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }


    /**
     * Flat list of values. The first selectedValue entry picks the initial row. The result is one
     * string: the row text, or the typed start text, followed by -end when end text was typed;
     * typed 10 and 20 report 10-20.
     */
    private void showListDataPickerBySingle(Activity activity, String unit, int needInputSize, final String title, JSONArray optionsTitle, JSONArray selectedValue, JSONArray pickerData, final Callback callback) {
        String selectOptionValue = null;
        try {
            // An empty selectedValue gives an empty string, which warpPickerViewData treats as no
            // selection, so row 0 is shown.
            if (selectedValue.length() != 0) {
                selectOptionValue = selectedValue.getString(0);
            } else {
                selectOptionValue = "";
            }
        } catch (JSONException e) {
        }
        final List<IPickerViewData> optionsItems = new ArrayList<>(pickerData.length());
        int selectPos = warpPickerViewData(pickerData, selectOptionValue, optionsItems);
        OptionsPickerBuilder optionsBuilder = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String selectOptionValue = optionsItems.get(options1).getPickerViewText();
                if (!TextUtils.isEmpty(mInputStartValue)) {
                    selectOptionValue = mInputStartValue;
                }
                if (!TextUtils.isEmpty(mInputEndValue)) {
                    selectOptionValue = selectOptionValue + "-" + mInputEndValue;
                }
                RNHelper.configCallbackSuccess(callback, selectOptionValue);
            }
        });
        // optionsItems is passed so the change listener can copy the highlighted row into the
        // input boxes.
        mListDataPicker = builderListDataPicker(title, unit, needInputSize, optionsTitle, optionsBuilder, optionsItems, null);
        mListDataPicker.setPicker(optionsItems);
        mListDataPicker.setSelectOptions(selectPos);
        showListDataPicker(mListDataPicker);
        // For needInput 2, a value such as 10-20 is split across both boxes, with the unit removed
        // from the end part only; a value without a dash leaves both boxes untouched. For any
        // other non-zero needInput, the whole value goes into the start box. Exceptions, such as a
        // null value, are swallowed.
        if (needInputSize != 0) {
            try {
                if (needInputSize == 2) {
                    if (selectOptionValue.contains("-")) {
                        String[] split = selectOptionValue.split("-");
                        mEtInputStart.setText(split[0]);
                        String text = split[1];
                        if (!TextUtils.isEmpty(unit) && text.contains(unit)) {
                            text = text.replace(unit, "");
                        }
                        mEtInputEnd.setText(text);
                    }
                } else {
                    mEtInputStart.setText(selectOptionValue);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Uses the same bottom placement as the time overload, and also gives the window a fully
     * transparent ColorDrawable background and a full-width, wrap-height layout.
     */
    private void showListDataPicker(OptionsPickerView optionsPickerView) {
        Dialog mDialog = optionsPickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            optionsPickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        optionsPickerView.show();
    }

    /**
     * Applies the shared styling and the custom list layout to the caller's builder and returns
     * the built picker. The caller then sets the data and the selection, which overrides
     * setSelectOptions(0). optionsItems is non-null only for the flat list, and dataListGroup only
     * for columns. The change listener uses whichever is set to keep the input boxes in step with
     * the wheels.
     */
    private OptionsPickerView builderListDataPicker(final String title, final String unit, final int needInputSize, final JSONArray optionsTitle, OptionsPickerBuilder optionsPickerBuilder, final List<IPickerViewData> optionsItems, final List<List<IPickerViewData>> dataListGroup) {
        OptionsPickerView listDataPicker;
        int parseColor = Color.parseColor("#F0F0F0");
        listDataPicker = optionsPickerBuilder
                .setContentTextSize(16)
                .setDividerColor(parseColor)//设置分割线的颜色
                .setSelectOptions(0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "", "")//设置选择的三级单位
                .setTextColorOut(Color.parseColor("#999999"))//分割线以外的文字颜色
                .setTextColorCenter(Color.parseColor("#333333"))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Flat list: the highlighted row fills the boxes. With unit kg, 10kg-20kg
                        // puts 10 and 20 into the start and end boxes, and 15kg puts 15 into the
                        // start box. An empty row or the literal 不限 entry leaves the boxes
                        // untouched.
                        if (needInputSize > 0 && optionsItems != null) {
                            String selectOptionValue = optionsItems.get(options1).getPickerViewText();
                            if (TextUtils.isEmpty(selectOptionValue) || "不限".equals(selectOptionValue)) {
                                return;
                            }
                            String unitTag = unit;
                            // A null unit becomes an empty string so replace() can run; replacing
                            // an empty target with an empty string returns the text unchanged.
                            if (unitTag == null) {
                                unitTag = "";
                            }
                            if (selectOptionValue.contains("-")) {
                                String[] split = selectOptionValue.split("-");
                                if (mEtInputStart != null) {
                                    mEtInputStart.setText(split[0].replace(unitTag, ""));
                                }
                                if (mEtInputEnd != null) {
                                    mEtInputEnd.setText(split[1].replace(unitTag, ""));
                                }
                            } else {
                                if (mEtInputStart != null) {
                                    if (selectOptionValue.contains(unitTag)) {
                                        mEtInputStart.setText(selectOptionValue.replace(unitTag, ""));
                                    } else {
                                        mEtInputStart.setText(selectOptionValue);
                                    }
                                }
                            }
                        } else if (needInputSize > 0 && dataListGroup != null) {
                            int size = dataListGroup.size();
                            IPickerViewData data1SelectedOption = null;
                            IPickerViewData data2SelectedOption = null;
                            if (size >= 1) {
                                List<IPickerViewData> pickerData1 = dataListGroup.get(0);
                                data1SelectedOption = pickerData1.get(options1);
                            }
                            if (dataListGroup.size() > 1) {
                                List<IPickerViewData> pickerData2 = dataListGroup.get(1);
                                data2SelectedOption = pickerData2.get(options2);
                            }

                            if (needInputSize == 1) {
                                String dataStr = "";
                                if (data1SelectedOption != null) {
                                    dataStr = data1SelectedOption.getPickerViewText();
                                }
                                if (data2SelectedOption != null) {
                                    dataStr = dataStr + "-" + data2SelectedOption.getPickerViewText();
                                }
                                mEtInputStart.setText(dataStr);
                            } else {
                                if (data1SelectedOption != null) {
                                    mEtInputStart.setText(data1SelectedOption.getPickerViewText());
                                }
                                if (data2SelectedOption != null) {
                                    mEtInputEnd.setText(data2SelectedOption.getPickerViewText());
                                }
                            }
                        }
                    }

                })
                .setLayoutRes(R.layout.pickerview_custom_list_data, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // Rebinds the shared input fields on every build, so they refer to the
                        // boxes of the newest list picker.
                        mEtInputStart = (EditText) v.findViewById(R.id.et_input_start);
                        mEtInputEnd = (EditText) v.findViewById(R.id.et_input_end);
                        TextView tvUnitStart = (TextView) v.findViewById(R.id.tv_unit_start);
                        TextView tvUnitEnd = (TextView) v.findViewById(R.id.tv_unit_end);
                        if (!TextUtils.isEmpty(unit)) {
                            tvUnitStart.setText(unit);
                            tvUnitEnd.setText(unit);
                        }
                        // A needInput above zero swaps the title for the input row, and needInput
                        // 1 also hides the splitter and the end box.
                        if (needInputSize > 0) {
                            v.findViewById(R.id.ll_input_container).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.tv_title).setVisibility(View.GONE);
                            if (needInputSize == 1) {
                                v.findViewById(R.id.v_input_split).setVisibility(View.GONE);
                                v.findViewById(R.id.ll_input_end_container).setVisibility(View.GONE);
                            }
                        }
                        // Up to three column headings are shown from optionsTitle, and entries
                        // beyond the third are ignored.
                        if (optionsTitle != null && optionsTitle.length() != 0) {
                            for (int i = 0; i < optionsTitle.length(); i++) {
                                String text = optionsTitle.optString(i);
                                if (i == 0) {
                                    TextView titleText1 = (TextView) v.findViewById(R.id.tv_options_title_1);
                                    titleText1.setVisibility(View.VISIBLE);
                                    titleText1.setText(text);
                                } else if (i == 1) {
                                    TextView titleText2 = (TextView) v.findViewById(R.id.tv_options_title_2);
                                    titleText2.setVisibility(View.VISIBLE);
                                    titleText2.setText(text);
                                } else if (i == 2) {
                                    TextView titleText3 = (TextView) v.findViewById(R.id.tv_options_title_3);
                                    titleText3.setVisibility(View.VISIBLE);
                                    titleText3.setText(text);
                                }
                            }
                        }
                        final TextView mTvTitle = (TextView) v.findViewById(R.id.tv_title);
                        // The title text is set even when the input row has hidden the title view.
                        if (!TextUtils.isEmpty(title)) {
                            mTvTitle.setText(title);
                        }
                        final TextView mTvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView mTvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        mTvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Input text is captured before returnData(), because the select
                                // listeners read these fields rather than the boxes.
                                mInputStartValue = mEtInputStart.getText().toString();
                                mInputEndValue = mEtInputEnd.getText().toString();

                                if (mListDataPicker != null) {
                                    mListDataPicker.returnData();
                                }
                                if (mListDataPicker != null) {
                                    mListDataPicker.dismiss();
                                }
                                // Clearing the field makes the null checks ignore further taps on
                                // the dismissed picker.
                                mListDataPicker = null;
                            }
                        });
                        mTvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel dismisses without calling returnData(), so the RN
                                // callback receives nothing.
                                if (mListDataPicker != null) {
                                    mListDataPicker.dismiss();
                                }
                                mListDataPicker = null;
                            }
                        });
                    }
                })
                .isDialog(true)
                .build();

        return listDataPicker;
    }

    /**
     * Appends each entry's string form to the target list and returns the index of the entry equal
     * to selectOptionValue. It returns 0 when the value is empty or unmatched, and with duplicates
     * the last match wins. Entries for which getString throws are skipped. Example: [a, b, b] with
     * b returns 2.
     */
    private int warpPickerViewData(JSONArray selectedOptions2, String selectOptionValue, List<IPickerViewData> options3Items) {
        int selectPos = 0;
        for (int i = 0; i < selectedOptions2.length(); i++) {
            String optionValue;
            try {
                optionValue = selectedOptions2.getString(i);
            } catch (JSONException e) {
                continue;
            }
            if (!TextUtils.isEmpty(selectOptionValue)) {
                if (selectOptionValue.equals(optionValue)) {
                    selectPos = i;
                }
            }
            // optionValue is assigned once per iteration, so the anonymous class can capture it.
            options3Items.add(new IPickerViewData() {
                @Override
                public String getPickerViewText() {
                    return optionValue;
                }
            });
        }
        return selectPos;
    }


    /**
     * Entry point. pickerType is one of the five constants at the end of the class; any other
     * value opens nothing and leaves the callback unused.
     */
    public void showChoosePicker(Activity activity, int pickerType, JSONObject chooseFilterObj, final Callback callback) {
        switch (pickerType) {
            case CHOOSE_PICKER_TYPE_TIME:
                configTimeData(activity, chooseFilterObj, callback);
                break;
            case CHOOSE_PICKER_TYPE_LIST_DATA:
                configListData(activity, chooseFilterObj, callback);
                break;
            case CHOOSE_PICKER_SELECT_BOX:
                configSelectBox(chooseFilterObj, callback);
                break;
            case CHOOSE_PICKER_SELECT_LIST:
                configSelectList(chooseFilterObj, callback);
                break;
            case CHOOSE_PICKER_SELECT_MENU:
                configSelectMenu(chooseFilterObj, callback);
                break;
        }
    }

    /**
     * Reads offsetX and offsetY (default 0) and menuItems, and maps each item onto
     * SelectMenuItemData. A missing or empty menuItems leaves the item list null. The chosen
     * item's value string goes to the success callback, and JSON errors report an error instead.
     */
    private void configSelectMenu(JSONObject chooseFilterObj, final Callback callback) {
        try {
            int offsetX = 0;
            int offsetY = 0;
            if (chooseFilterObj.has("offsetX")) {
                offsetX = chooseFilterObj.getInt("offsetX");
            }
            if (chooseFilterObj.has("offsetY")) {
                offsetY = chooseFilterObj.getInt("offsetY");
            }
            JSONArray menuItemsArray = null;
            if (chooseFilterObj.has("menuItems")) {
                menuItemsArray = chooseFilterObj.getJSONArray("menuItems");
            } else {
                menuItemsArray = new JSONArray();
            }
            List<SelectMenuItemData> selectMenuItemDatas = null;
            if (menuItemsArray != null && menuItemsArray.length() != 0) {
                // fastjson binds by property name, so the keys of each item have to match
                // SelectMenuItemData's fields.
                selectMenuItemDatas = JSON.parseArray(menuItemsArray.toString(), SelectMenuItemData.class);
            }
            SelectMenuConfig selectMenuConfig = new SelectMenuConfig();
            selectMenuConfig.offsetX = offsetX;
            selectMenuConfig.offsetY = offsetY;
            selectMenuConfig.menuItems = selectMenuItemDatas;
            showSelectMenu(selectMenuConfig, new ISelectMenuCallback() {
                @Override
                public void selectFinish(String value) {
                    RNHelper.configCallbackSuccess(callback, value);
                }
            });

        } catch (JSONException e) {
            RNHelper.configCallbackError(callback, "打开组件出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Builds the start config, and builds an end config only when doubleTime is true and
     * doubleTimeConfig is present; doubleTime without doubleTimeConfig falls back to a single
     * wheel. Any exception, including one thrown while building the picker, is reported as an
     * error.
     */
    private void configTimeData(Activity activity, JSONObject chooseFilterObj, final Callback callback) {
        try {
            TimePickerConfig startTimePickerConfig = getTimePickerConfig(chooseFilterObj);
            boolean doubleMode = chooseFilterObj.has("doubleTime") ? chooseFilterObj.getBoolean("doubleTime") : false;
            TimePickerConfig endTimePickerConfig = null;
            if (doubleMode && chooseFilterObj.has("doubleTimeConfig")) {
                JSONObject doubleModeTimeConfig = chooseFilterObj.getJSONObject("doubleTimeConfig");
                endTimePickerConfig = getTimePickerConfig(doubleModeTimeConfig);
            }
            showTimePicker(activity, startTimePickerConfig, endTimePickerConfig, callback);
        } catch (Exception e) {
            RNHelper.configCallbackError(callback, "打开组件出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Reads the list options with defaults: empty title and unit, needInput 0, and empty arrays
     * for selectedValue, optionsTitle and pickerData. Only JSON errors raised here reach the error
     * callback; errors in the list builders are only printed.
     */
    private void configListData(Activity activity, JSONObject chooseFilterObj, final Callback callback) {
        try {
            String title = chooseFilterObj.has("title") ? chooseFilterObj.getString("title") : "";
            String unit = chooseFilterObj.has("unit") ? chooseFilterObj.getString("unit") : "";
            int needInputSize = chooseFilterObj.has("needInput") ? chooseFilterObj.getInt("needInput") : 0;
            JSONArray selectedValue = chooseFilterObj.has("selectedValue") ? chooseFilterObj.getJSONArray("selectedValue") : new JSONArray();

            JSONArray optionsTitle = chooseFilterObj.has("optionsTitle") ? chooseFilterObj.getJSONArray("optionsTitle") : new JSONArray();
            JSONArray pickerData = chooseFilterObj.has("pickerData") ? chooseFilterObj.getJSONArray("pickerData") : new JSONArray();
            showListDataPicker(activity, title, unit, needInputSize, optionsTitle, selectedValue, pickerData, callback);
        } catch (JSONException e) {
            RNHelper.configCallbackError(callback, "打开组件出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Converts dataSource entries into ChooseFilterItemData and marks an item checked when its
     * value equals the value of any object in the value array. Defaults are selectType 1,
     * lineShowNum 3, selectLimitSize -1 and needTick true, and the other flags default to false.
     * The popup then reports either the long-press selection or the normal selection, each as an
     * array of {text, value}.
     */
    private void configSelectBox(JSONObject chooseFilterObj, final Callback callback) {
        try {
            String title = chooseFilterObj.has("title") ? chooseFilterObj.getString("title") : "";
            int selectType = chooseFilterObj.has("selectType") ? chooseFilterObj.getInt("selectType") : 1;
            int lineShowNum = chooseFilterObj.has("lineShowNum") ? chooseFilterObj.getInt("lineShowNum") : 3;
            int selectLimitSize = chooseFilterObj.has("selectLimitSize") ? chooseFilterObj.getInt("selectLimitSize") : -1;
            JSONArray dataSource = chooseFilterObj.has("dataSource") ? chooseFilterObj.getJSONArray("dataSource") : new JSONArray();
            JSONArray customDataHandlerConfig = chooseFilterObj.has("customDataHandlerConfig") ? chooseFilterObj.getJSONArray("customDataHandlerConfig") : new JSONArray();
            JSONArray currentSelectData = chooseFilterObj.has("value") ? chooseFilterObj.getJSONArray("value") : new JSONArray();
            boolean needTick = chooseFilterObj.has("needTick") ? chooseFilterObj.getBoolean("needTick") : true;
            boolean needOkBtn = chooseFilterObj.has("needOkBtn") ? chooseFilterObj.getBoolean("needOkBtn") : false;
            boolean isNeedCheckPre = chooseFilterObj.has("needCheckPre") ? chooseFilterObj.getBoolean("needCheckPre") : false;
            boolean needLongPress = chooseFilterObj.has("needLongPress") ? chooseFilterObj.getBoolean("needLongPress") : false;
            List<ChooseFilterItemData> selectBoxData = new ArrayList<>(dataSource.length());
            for (int i = 0; i < dataSource.length(); i++) {
                JSONObject currentJsonObj = dataSource.getJSONObject(i);
                ChooseFilterItemData chooseFilterItemData = new ChooseFilterItemData();
                chooseFilterItemData.text = currentJsonObj.optString("text");
                chooseFilterItemData.value = currentJsonObj.optString("value");
                if (currentSelectData != null && currentSelectData.length() != 0) {
                    for (int j = 0; j < currentSelectData.length(); j++) {
                        // Each entry of value has to be an object; a plain string throws
                        // JSONException, and the whole call then reports an error.
                        String selectCurrentValue = currentSelectData.getJSONObject(j).optString("value");
                        if (chooseFilterItemData.value.equals(selectCurrentValue)) {
                            chooseFilterItemData.checked = true;
                            break;
                        }
                    }
                }
                selectBoxData.add(chooseFilterItemData);
            }
            SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
            if (customDataHandlerConfig != null) {
                // fastjson maps each customDataHandlerConfig entry onto CustomDataHandlerConfig by
                // property name.
                selectBoxConfig.mCustomDataHandlerConfigs = JSON.parseArray(customDataHandlerConfig.toString(), CustomDataHandlerConfig.class);
            }
            selectBoxConfig.maxSelectSize = selectLimitSize;
            selectBoxConfig.lineShowNum = lineShowNum;
            selectBoxConfig.title = title;
            selectBoxConfig.selectType = selectType;
            selectBoxConfig.needSelectedTick = needTick;
            selectBoxConfig.needLongPress = needLongPress;
            selectBoxConfig.needOkBtn = needOkBtn;
            selectBoxConfig.needCheckPre = isNeedCheckPre;
            showSelectBox(selectBoxData, selectBoxConfig, null, new ISelectBoxCallback() {
                @Override
                public void selectFinish(List<ChooseFilterItemData> chooseFilterItemDatas, List<ChooseFilterItemData> longPressSelectedItemDatas) {
                    // The long-press list is sent, under the key longPressSelectValue, only when
                    // needLongPress was requested and the list is non-empty; otherwise the regular
                    // selection is sent.
                    if (longPressSelectedItemDatas != null && longPressSelectedItemDatas.size() != 0 && needLongPress) {
                        JSONArray selectLongPressValue = new JSONArray();
                        for (ChooseFilterItemData bean : longPressSelectedItemDatas) {
                            JSONObject selectDataJson = new JSONObject();
                            try {
                                // A JSONException while building one item drops only that item
                                // from the result.
                                selectDataJson.put("text", bean.text).put("value", bean.value);
                                selectLongPressValue.put(selectDataJson);
                            } catch (JSONException e) {
                            }
                        }
                        RNHelper.configCallbackSuccess(callback, "longPressSelectValue", selectLongPressValue);
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (ChooseFilterItemData bean : chooseFilterItemDatas) {
                            JSONObject selectDataJson = new JSONObject();
                            try {
                                selectDataJson.put("text", bean.text).put("value", bean.value);
                                jsonArray.put(selectDataJson);
                            } catch (JSONException e) {
                            }
                        }
                        RNHelper.configCallbackSuccess(callback, jsonArray);
                    }
                }

                @Override
                public void cancel() {
                    // Closing without confirming reaches the RN side as an error with the same
                    // message as a failure to open.
                    RNHelper.configCallbackError(callback, "打开组件出现错误");
                }
            });
        } catch (JSONException e) {
            RNHelper.configCallbackError(callback, "打开组件出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Works like configSelectBox, but for a plain list. An item starts with its own checked flag
     * and is also checked when its value matches any value object; a match never unchecks it. Only
     * title and needTick are configurable, and long-press data is ignored in the result.
     */
    private void configSelectList(JSONObject chooseFilterObj, final Callback callback) {
        try {
            String title = chooseFilterObj.has("title") ? chooseFilterObj.getString("title") : "";
            JSONArray dataSource = chooseFilterObj.has("dataSource") ? chooseFilterObj.getJSONArray("dataSource") : new JSONArray();
            JSONArray currentSelectData = chooseFilterObj.has("value") ? chooseFilterObj.getJSONArray("value") : new JSONArray();
            boolean needTick = chooseFilterObj.has("needTick") ? chooseFilterObj.getBoolean("needTick") : true;
            List<ChooseFilterItemData> selectBoxData = new ArrayList<>(dataSource.length());
            for (int i = 0; i < dataSource.length(); i++) {
                JSONObject currentJsonObj = dataSource.getJSONObject(i);
                ChooseFilterItemData chooseFilterItemData = new ChooseFilterItemData();
                chooseFilterItemData.text = currentJsonObj.optString("text");
                chooseFilterItemData.value = currentJsonObj.optString("value");
                chooseFilterItemData.checked = currentJsonObj.optBoolean("checked");
                if (currentSelectData != null && currentSelectData.length() != 0) {
                    for (int j = 0; j < currentSelectData.length(); j++) {
                        String selectCurrentValue = currentSelectData.getJSONObject(j).optString("value");
                        if (chooseFilterItemData.value.equals(selectCurrentValue)) {
                            chooseFilterItemData.checked = true;
                            break;
                        }
                    }
                }
                selectBoxData.add(chooseFilterItemData);
            }
            SelectListConfig selectListConfig = new SelectListConfig();
            selectListConfig.title = title;
            selectListConfig.needSelectedTick = needTick;
            // Passing null for the box config makes showSelectBox open the list popup.
            showSelectBox(selectBoxData, null, selectListConfig, new ISelectBoxCallback() {
                @Override
                public void selectFinish(List<ChooseFilterItemData> chooseFilterItemDatas, List<ChooseFilterItemData> longPressSelectedItemDatas) {
                    JSONArray jsonArray = new JSONArray();
                    for (ChooseFilterItemData bean : chooseFilterItemDatas) {
                        JSONObject selectDataJson = new JSONObject();
                        try {
                            selectDataJson.put("text", bean.text).put("value", bean.value);
                            jsonArray.put(selectDataJson);
                        } catch (JSONException e) {
                        }
                    }
                    RNHelper.configCallbackSuccess(callback, jsonArray);
                }

                @Override
                public void cancel() {
                    RNHelper.configCallbackError(callback, "打开组件出现错误");
                }
            });
        } catch (JSONException e) {
            RNHelper.configCallbackError(callback, "打开组件出现错误");
            e.printStackTrace();
        }
    }

    /**
     * Reads one time-wheel config. mode defaults to datetime and every other field to an empty
     * string. The date helpers then keep their defaults, and convertFormat leaves the format
     * empty.
     */
    private TimePickerConfig getTimePickerConfig(JSONObject jsonObject) throws JSONException {
        String startValue = jsonObject.has("value") ? jsonObject.getString("value") : "";
        String startMode = jsonObject.has("mode") ? jsonObject.getString("mode") : "datetime";
        String startMinDate = jsonObject.has("minDate") ? jsonObject.getString("minDate") : "";
        String startMaxDate = jsonObject.has("maxDate") ? jsonObject.getString("maxDate") : "";
        String startFormat = jsonObject.has("format") ? jsonObject.getString("format") : "";
        String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
        String titleBtnValue = jsonObject.has("titleBtnValue") ? jsonObject.getString("titleBtnValue") : "";
        return new TimePickerConfig(startValue, startMode, startMinDate, startMaxDate, startFormat, title, titleBtnValue);
    }

    // 链式调用方式
    public void showSelectBox(List<ChooseFilterItemData> dataSource, SelectBoxConfig xpopupConfig, SelectListConfig xpopupListConfig, ISelectBoxCallback callback) {
        // Takes the foreground activity from ArenaBaseActivity instead of a caller-supplied one,
        // so the popup attaches to whatever screen is on top when this runs.
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        // Outside taps, the back press and dragging are all disabled, so closing is left to the
        // popup's own views and the callback they call.
        XPopup.Builder mHalfCustomPopupBuilder = new XPopup.Builder(activity).isDestroyOnDismiss(true) // 对于只使用一次的弹窗，推荐设置这个
                .moveUpToKeyboard(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .dismissOnBackPressed(false);
        // A non-null box config selects SelectBoxBottomPopup; otherwise the list popup is built
        // from xpopupListConfig.
        BasePopupView customPopup = xpopupConfig != null ?
                new SelectBoxBottomPopup(activity, xpopupConfig, dataSource, callback) :
                new SelectListBottomPopup(activity, xpopupListConfig, dataSource, callback);
        mHalfCustomPopupBuilder.asCustom(customPopup).show();
    }

    // 链式调用方式
    public void showSelectMenu(SelectMenuConfig xpopupConfig, ISelectMenuCallback callback) {
        // Offsets from the config pass through UIUtils.dip2px. The menu is not centered
        // horizontally and has no shadow background, and menuItems may be null when the request
        // had none.
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        new XPopup.Builder(foregroundActivity)
                .isDestroyOnDismiss(true) // 对于只使用一次的弹窗，推荐设置这个
                .isCenterHorizontal(false)
                .offsetY(UIUtils.dip2px(xpopupConfig.offsetY))
                .offsetX(UIUtils.dip2px(xpopupConfig.offsetX))
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .asCustom(new SelectMenuPopup(foregroundActivity, xpopupConfig.menuItems, callback))
                .show();
    }

    /**
     * Type codes accepted by showChoosePicker: 1 time wheel, 2 list wheel, 3 select box, 4 select
     * list, 5 menu.
     */
    public static final int CHOOSE_PICKER_TYPE_TIME = 1;
    public static final int CHOOSE_PICKER_TYPE_LIST_DATA = 2;
    public static final int CHOOSE_PICKER_SELECT_BOX = 3;
    public static final int CHOOSE_PICKER_SELECT_LIST = 4;
    public static final int CHOOSE_PICKER_SELECT_MENU = 5;
}
