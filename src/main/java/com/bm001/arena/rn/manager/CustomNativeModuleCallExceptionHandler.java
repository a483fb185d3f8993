/*
 * Reports exceptions thrown by React Native native-module calls to Bugly. Every message is first
 * logged under the "rn_error" tag. A CppException whose message says the BatchedBridge could not
 * be obtained is then dropped, and any other exception is wrapped in RNException and posted as a
 * caught exception.
 */
package com.bm001.arena.rn.manager;

import com.bm001.arena.rn.error.RNException;
import com.facebook.jni.CppException;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

@SuppressWarnings("ALL")
public class CustomNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    @Override
    public void handleException(Exception e) {
        BuglyLog.i("rn_error",e.getMessage());
        //BatchedBridge 获取失败的异常不上报
        if(e instanceof CppException) {
            String message = e.getMessage();
            if(message != null && message.contains("Could not get BatchedBridge, make sure your bundle is packaged correctly")) {
                return;
            }
        }


        CrashReport.postCatchedException(new RNException(e));
    }
}
