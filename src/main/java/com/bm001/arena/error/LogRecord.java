/*
 * Buffers log lines per tag in memory and writes them to BuglyLog only when a request key bound to
 * that tag is flushed. requestLogRecord links an int key to a tag, recordTempLog(tag, str) appends
 * lines, recordTempLog(int) writes that tag's lines in order and drops both entries, and
 * clearTempLog(int) drops them unwritten. For example, after requestLogRecord(42, HTTP_UPLOAD) and
 * appends a and b under that tag, recordTempLog(42) writes a then b.
 */
package com.bm001.arena.error;

import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单文件日志记录与收集
 */

public class LogRecord {

    public static class LogTag {
        public static final String HTTP_UPLOAD = "HTTP_UPLOAD";
    }

    private Map<Integer, String> mLogReqeustRole;
    private Map<String, List<String>> mLogTempCache;
    /**
     * Created at class load and returned by getInstance; the public constructor still allows
     * separate instances with their own maps.
     */
    private static final LogRecord mLogRecord = new LogRecord();

    public static LogRecord getInstance() {
        return mLogRecord;
    }

    public LogRecord() {
        mLogReqeustRole = new HashMap<Integer, String>(10);
        mLogTempCache = new HashMap<String, List<String>>(10);
    }

    public void record(String content) {
        // Failures from the logging call are swallowed so recording never throws to the caller.
        try {
            BuglyLog.i("arena", content);
        } catch (Throwable e) {
        }
    }

    /**
     * 记录临时日志
     *
     * @param tag
     * @param str
     */
    public void recordTempLog(String tag, String str) {
        try {
            List<String> mRole;
            if (mLogTempCache.containsKey(tag)) {
                mRole = mLogTempCache.get(tag);
            } else {
                mRole = new ArrayList<String>(50);
                mLogTempCache.put(tag, mRole);
            }

            if (mRole != null) {
                mRole.add(str);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 清除缓存
     */
    public void clearTempLog(int hashCode) {
        if (mLogReqeustRole.containsKey(hashCode)) {
            String mRoleTag1 = mLogReqeustRole.get(hashCode);
            if (mLogTempCache.containsKey(mRoleTag1)) {
                List<String> mRole1 = mLogTempCache.get(mRoleTag1);
                mLogTempCache.remove(mRoleTag1);
            }

            mLogReqeustRole.remove(hashCode);
        }
    }

    /**
     * 记录临时日志缓存
     */
    public void recordTempLog(int hashCode) {
        // An unbound key does nothing; a bound tag with no lines gets an empty list that is
        // removed again, so nothing is written.
        if (mLogReqeustRole.containsKey(hashCode)) {
            String mRoleTag = mLogReqeustRole.get(hashCode);
            List<String> mRole;
            if (mLogTempCache.containsKey(mRoleTag)) {
                mRole = mLogTempCache.get(mRoleTag);
            } else {
                mRole = new ArrayList<String>(50);
                mLogTempCache.put(mRoleTag, mRole);
            }

            if (mRole != null) {
                for (String log : mRole) {
                    this.record(log);
                }
            }

            // Removing the tag also drops lines that another key bound to the same tag would have
            // flushed.
            mLogTempCache.remove(mRoleTag);
            mLogReqeustRole.remove(hashCode);
        }
    }

    /**
     * 记录流程
     *
     * @param hashCode
     * @param tag
     */
    public void requestLogRecord(int hashCode,String tag){
        mLogReqeustRole.put(hashCode, tag);
    }
}
