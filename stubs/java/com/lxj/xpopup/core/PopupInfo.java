// Stand-in for XPopup (com.lxj.xpopup), not served: the settings a builder hands to its popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean mDismissOnTouchOutside = true;
    public boolean mDismissOnBackPressed = true;
    public boolean mHasShadowBg = true;
    public boolean mAutoFocusEditText = true;
    public boolean mAutoOpenSoftInput;
    public boolean mDestroyOnDismiss;
    public boolean mCenterHorizontal;
    public int mMaxWidth;
    public int mOffsetX;
    public int mOffsetY;
    public SimpleCallback mCallback;
}
