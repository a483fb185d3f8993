/*
 * Supplies a list of recent phone calls for the phone picker, with pull-to-refresh and load-more
 * both turned off. doLoadMoreTask reads up to 500 entries from the system call log through
 * getCallHistoryList. CallHistoryItemHolder renders each row. A tap on a row passes that call's
 * number and cached name to the picker callback.
 */
package com.bm001.arena.android.action.selectPhone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.action.selectPhone.bean.CallHistory;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallHistoryHolder extends LinerListHolder<CallHistory> {
    private SelectPhoneActivity.ISelectPhoneCallback mSelectPhoneCallback;

    public CallHistoryHolder(SelectPhoneActivity.ISelectPhoneCallback selectPhoneCallback) {
        mSelectPhoneCallback = selectPhoneCallback;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Because of the instanceof check, an item at this position that is not a CallHistory is
        // ignored rather than cast.
        Object obj = getData().get(position);
        if (obj instanceof CallHistory) {
            if (mSelectPhoneCallback != null) {
                mSelectPhoneCallback.selectPhone(((CallHistory) obj).number, ((CallHistory) obj).name);
            }
        }
    }

    @Override
    protected boolean isEnableUpPush() {
        return false;
    }

    @Override
    protected boolean isEnableDownPull() {
        return false;
    }

    @Override
    protected int getSpacingColor() {
        return Color.parseColor("#E0E0E0");
    }

    @Override
    protected int getSpacing() {
        // Integer division truncates; if getDip10 returned 30, the divider would be 30 / 10 / 2 =
        // 1 pixel.
        return UIUtils.getDip10() / 10 / 2;
    }

    @Override
    protected BaseViewHolder getListItemHolder(ViewGroup parent) {
        return new CallHistoryItemHolder(parent);
    }

    @Override
    protected List doLoadMoreTask(int totalPageIndex) {
        List list = null;

        try {
            // Any exception, such as a SecurityException when the call-log permission is not
            // granted, is swallowed, and the method then returns null.
            list = getCallHistoryList(UIUtils.getContext(), 500);
        } catch (Exception ex) {
        }

        return list;
    }

    @Override
    protected int getListBGColor() {
        return UIUtils.getColor(R.color.page_bg);
    }

    public List<CallHistory> getCallHistoryList(Context context, int count) {
        List<CallHistory> callHistoryList = new ArrayList<CallHistory>(count);

        // The columns are requested in a fixed order, so getString indexes 0 to 4 below mean name,
        // number, type, date and duration; DEFAULT_SORT_ORDER lists the newest calls first.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null && cursor.getCount() > 0) {
            long time = System.currentTimeMillis();
            Date currentTime = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(currentTime);
            cursor.moveToFirst();
            String callType;
            int fileNumber = 0;
            String dateStr;
            Date callDate;
            int seconds;
            int sec;
            String callDur;
            // fileNumber counts only the entries that are kept, so skipped call types do not use
            // up the count limit.
            while (!cursor.isAfterLast() && (fileNumber < count)) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                int callTypeCode = Integer.parseInt(cursor.getString(2));
                switch (callTypeCode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "呼出";
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "呼入";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        callType = "未接";
                        break;
                    default:
                        // 其他类型的记录跳过，不计入条数
                        cursor.moveToNext();
                        continue;
                }
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                // The date column holds epoch milliseconds, which are formatted as a day string by
                // DateUtil.DATE_FORMATER_DAY.
                callDate = new Date(Long.parseLong(cursor.getString(3)));
                dateStr = DateUtil.DATE_FORMATER_DAY.format(callDate);
                seconds = Integer.parseInt(cursor.getString(4));
                // Example: 125 seconds gives "2分5秒", 120 gives "2分", 45 gives "45秒"; a 0-second
                // call gives an empty string.
                sec = seconds / 60;
                seconds = seconds % 60;
                callDur = "";
                if (sec > 0) {
                    callDur = sec + "分" + (seconds > 0 ? seconds + "秒" : "");
                } else if (seconds > 0) {
                    callDur = seconds + "秒";
                }
                CallHistory callHistory = new CallHistory();
                callHistory.name = name;

                if (!TextUtils.isEmpty(number)) {
                    // Spaces are stripped from the number; a null or empty number leaves
                    // callHistory.number unset.
                    callHistory.number = number.replace(" ", "");
                }

                callHistory.type = callType;
                callHistory.date = dateStr;
                callHistory.duration = callDur;

                callHistoryList.add(callHistory);

                fileNumber++;
                cursor.moveToNext();
            }
        }
        // The cursor is closed here whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }

        return callHistoryList;
    }
}
