/*
 * Replaces the React Native systrace message builder held in SystraceMessage's NOOP_BUILDER field
 * with one that logs. init() swaps the field by reflection and only prints any failure. The custom
 * builder keeps just the latest arg() call; on flush it logs that key and value under the
 * RNSMMonitoring tag and appends the line to an in-memory queue whose oldest entry is dropped once
 * the queue grows past MAX_LOG_SIZE.
 */
package com.bm001.arena.rn.pg;

import android.util.Log;

import com.facebook.systrace.SystraceMessage;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Queue;

public class RNSystraceMessageMonitoring {

    public static void init() {
        try {
            Field field = SystraceMessage.class.getDeclaredField("NOOP_BUILDER");
            field.setAccessible(true);
            field.set(SystraceMessage.class, new CustomBuilder());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class CustomBuilder extends SystraceMessage.Builder {

        private static final int MAX_LOG_SIZE = 50;
        private Queue<String> mLogQueue = new ArrayDeque<>(MAX_LOG_SIZE);

        /**
         * Each arg overload overwrites both fields, so a message with several arguments logs only
         * its last one.
         */
        private String mLastKey;
        private Object mLastValue;

        @Override
        public void flush() {
            String msg = "Key---" + mLastKey + " --- value---" + mLastValue;
            if (mLogQueue.size() > MAX_LOG_SIZE) {
                mLogQueue.poll();
            }
            mLogQueue.add(msg);
            Log.i("RNSMMonitoring", msg);
        }

        @Override
        public SystraceMessage.Builder arg(String key, Object value) {
            mLastKey = key;
            mLastValue = value;
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, int value) {
            mLastKey = key;
            mLastValue = value;
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, long value) {
            mLastKey = key;
            mLastValue = value;
            return this;
        }

        @Override
        public SystraceMessage.Builder arg(String key, double value) {
            mLastKey = key;
            mLastValue = value;
            return this;
        }
    }
}
