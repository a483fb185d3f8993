// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): formats a JS stack as text.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

public class StackTraceHelper {
    public static String formatStackTrace(String title, StackFrame[] stack) {
        StringBuilder text = new StringBuilder(title).append('\n');
        for (StackFrame frame : stack) {
            text.append(frame.getMethod()).append('\n').append("    ").append(frame.getFileName())
                    .append(':').append(frame.getLine()).append(':').append(frame.getColumn()).append('\n');
        }
        return text.toString();
    }
}
