/*
 * Reports a handled exception to the crash reporter by wrapping the message and cause in a
 * CrashException.
 */
package com.bm001.arena.util;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

public class LogUtil {

    /**
     * 捕获异常上报
     * @param message 自定义的异常消息
     * @param tr  异常对象
     */
    public static synchronized void recordError(String message, Throwable tr){
        if(tr == null && TextUtils.isEmpty(message)){
            return;
        }
        try{
            // An empty message falls back to tr's message, and the early return guarantees tr is
            // non-null there.
            CrashException myException = new CrashException(TextUtils.isEmpty(message)?tr.getMessage():message, tr);
            CrashReport.postCatchedException(myException);
        }catch (Throwable throwable){
        }
    }
}
