// Stand-in for React Native 0.61-0.63 (com.facebook.react), not served for the JVM (RN runs on its native JS engine): developer tools; developer support is off, so the menu never opens.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    void showDevOptionsDialog();
}
