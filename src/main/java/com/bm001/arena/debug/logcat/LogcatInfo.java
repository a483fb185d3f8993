/*
 * Parses one 'logcat -v threadtime' line into time, pid, level, tag and message, and lets
 * continuation lines be appended to the message.
 */
package com.bm001.arena.debug.logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一条logcat日志（logcat -v threadtime 的一行，同级别同标签的后续行可合并进来）
 */
public class LogcatInfo {
    /** 例：06-12 10:21:33.123  1234  1250 D Tag: message */
    private static final Pattern LINE = Pattern.compile(
            "^(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s+(\\d+)\\s+\\d+\\s+([VDIWEFA])\\s+(.*?)\\s*: (.*)$");

    private String mTime;
    private String mPid;
    private String mLevel;
    private String mTag;
    private String mLog;

    /**
     * 解析一行日志，格式不符时返回null
     */
    public static LogcatInfo create(String line) {
        // Groups: 1 time, 2 pid, then the tid is skipped, 3 a one-letter level, 4 the tag up to
        // the first ': ' with trailing spaces trimmed, 5 the rest as the message.
        Matcher matcher = LINE.matcher(line);
        // matches needs the whole line to fit, so wrapped lines and buffer headers such as
        // '--------- beginning of main' give null.
        if (!matcher.matches()) {
            return null;
        }
        LogcatInfo info = new LogcatInfo();
        info.mTime = matcher.group(1);
        info.mPid = matcher.group(2);
        info.mLevel = matcher.group(3);
        info.mTag = matcher.group(4);
        info.mLog = matcher.group(5);
        return info;
    }

    public String getTime() {
        return mTime;
    }

    public String getPid() {
        return mPid;
    }

    public String getLevel() {
        return mLevel;
    }

    public String getTag() {
        return mTag;
    }

    public String getLog() {
        return mLog;
    }

    /**
     * Joins with a newline; the caller decides which lines belong together.
     */
    public void addLog(String log) {
        mLog = mLog + "\n" + log;
    }

    @Override
    public String toString() {
        // Renders e.g. '06-12 10:21:33.123 D/Tag: message', leaving out the pid.
        return mTime + " " + mLevel + "/" + mTag + ": " + mLog;
    }
}
