// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): one frame of a JS stack.
package com.facebook.react.devsupport.interfaces;

public interface StackFrame {
    String getFileName();

    String getMethod();

    int getLine();

    int getColumn();
}
