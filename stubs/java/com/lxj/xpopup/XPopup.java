// Stand-in for XPopup (com.lxj.xpopup), not served: the builder that configures a popup and shows it over the activity.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterListPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context mContext;
        private final PopupInfo mInfo = new PopupInfo();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            mInfo.mDestroyOnDismiss = destroy;
            return this;
        }

        // The overlay is not moved for the soft keyboard; the window's own resize mode applies.
        public Builder moveUpToKeyboard(boolean moveUp) {
            return this;
        }

        public Builder autoFocusEditText(boolean focus) {
            mInfo.mAutoFocusEditText = focus;
            return this;
        }

        public Builder autoOpenSoftInput(boolean open) {
            mInfo.mAutoOpenSoftInput = open;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            mInfo.mDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            mInfo.mDismissOnBackPressed = dismiss;
            return this;
        }

        // Popups are not draggable here.
        public Builder enableDrag(boolean enable) {
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mInfo.mMaxWidth = maxWidth;
            return this;
        }

        public Builder isCenterHorizontal(boolean center) {
            mInfo.mCenterHorizontal = center;
            return this;
        }

        public Builder offsetX(int offsetX) {
            mInfo.mOffsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mInfo.mOffsetY = offsetY;
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            mInfo.mHasShadowBg = shadow;
            return this;
        }

        // Popups appear without animation.
        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            mInfo.mCallback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.mPopupInfo = mInfo;
            return popupView;
        }

        public BasePopupView asCenterList(String title, String[] data, OnSelectListener listener) {
            return asCustom(new CenterListPopupView(mContext, title, data, listener));
        }
    }
}
