// Stand-in for Umeng analytics (com.umeng.analytics), not served: every call is recorded in memory (sEvents) for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_GAME }

    public static class Event {
        public final String call;
        public final String id;
        public final Map<String, String> params;
        public final int value;

        Event(String call, String id, Map<String, String> params, int value) {
            this.call = call;
            this.id = id;
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            this.value = value;
        }

        @Override
        public String toString() {
            return call + " " + id + " " + params + (value != 0 ? " " + value : "");
        }
    }

    public static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<Event>());

    /**
     * Unlike the real agent, nothing here is uploaded to Umeng's analytics servers, and sEvents
     * grows with each call because nothing clears it.
     */
    private static void record(String call, String id, Map<String, String> params, int value) {
        sEvents.add(new Event(call, id, params, value));
    }

    private static Map<String, String> one(String key, String value) {
        Map<String, String> m = new HashMap<>();
        if (value != null) m.put(key, value);
        return m;
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getName(), null, 0);
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getName(), null, 0);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        record("scenario", type.name(), null, 0);
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId, null, 0);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event", eventId, one("label", label), 0);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record("event", eventId, params, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        record("eventValue", eventId, params, value);
    }

    public static void onPageStart(String page) {
        record("pageStart", page, null, 0);
    }

    public static void onPageEnd(String page) {
        record("pageEnd", page, null, 0);
    }

    public static void onProfileSignIn(String puid) {
        record("signIn", puid, null, 0);
    }

    public static void onProfileSignIn(String provider, String puid) {
        record("signIn", puid, one("provider", provider), 0);
    }

    public static void onProfileSignOff() {
        record("signOff", null, null, 0);
    }
}
