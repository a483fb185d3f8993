/*
 * Keeps the signed-in user's id and name in one process-wide instance and turns a numeric event
 * type into a Umeng custom event. recordEvent reads the stored user, picks the event id and
 * parameters for the type, and adds the calling context's class name. It sends the result through
 * UMUtil.onEvent, so the custom-shell suppression there applies too. setUserId must be given a
 * non-empty id before any event is reported.
 */
package com.bm001.arena.sdk.umeng.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UMengManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static UMengManager mUMengManager = new UMengManager();
    private String mUserId;
    private String mUserName;

    private UMengManager() {
    }

    public static UMengManager getInstance() {
        return mUMengManager;
    }

    public void recordEvent(int eventType, Context context) {
        String userId = mUserId;
        // If no user id is set (null or empty), nothing is reported.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String userName = mUserName;
        String className = context.getClass().getName();
        Map<String, String> params = new HashMap<>();
        String eventId = "";
        // A type outside EventType leaves eventId empty and params empty, and both are still
        // passed to UMUtil.onEvent. Example: EVENT_TYPE_FOCUS (1) sends "focus" with userId,
        // userName and focusTarggerClass set to the context's class name.
        switch (eventType) {
            case EventType.EVENT_TYPE_POSITION_SYSTEM:
                eventId = "businessCardSystem";
                params.put("TarggerClass", className);
                break;
            case EventType.EVENT_TYPE_CONSUMMATE_USER_INFORMATION:
                eventId = "consummateUserInformation";
                params.put("TarggerClass", className);
                break;
            case EventType.EVENT_TYPE_SAY_HELLO_ALL:
                eventId = "sayHelloToAll";
                params.put("userId", userId);
                params.put("userName", userName);
                params.put("TarggerClass", className);
                break;
            case EventType.EVENT_TYPE_FOCUS:
                eventId = "focus";
                params.put("userId", userId);
                params.put("userName", userName);
                params.put("focusTarggerClass", className);
                break;
        }

        UMUtil.onEvent(context, eventId, params);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Codes that recordEvent accepts.
     */
    public static class EventType {
        public static final int EVENT_TYPE_POSITION_SYSTEM = 4;
        public static final int EVENT_TYPE_CONSUMMATE_USER_INFORMATION = 3;
        public static final int EVENT_TYPE_SAY_HELLO_ALL = 2;
        public static final int EVENT_TYPE_FOCUS = 1;
    }

}
