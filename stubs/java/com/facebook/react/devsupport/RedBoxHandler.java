// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): handler of JS error screens (none are raised here).
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.devsupport.interfaces.StackFrame;

public interface RedBoxHandler {
    /**
     * Empty here; React Native's has JS and NATIVE.
     */
    enum ErrorType {
    }

    interface ReportCompletedListener {
    }

    void handleRedbox(String title, StackFrame[] stack, ErrorType errorType);

    boolean isReportEnabled();

    void reportRedbox(Context context, String title, StackFrame[] stack, String sourceUrl,
            ReportCompletedListener reportCompletedListener);
}
