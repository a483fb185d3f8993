// Stand-in for XPopup (com.lxj.xpopup), not served: a popup placed at the builder's offsetX/offsetY from the top
// left (or centred horizontally when isCenterHorizontal).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    LayoutParams contentParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (mPopupInfo.mCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        params.leftMargin = mPopupInfo.mOffsetX;
        params.topMargin = mPopupInfo.mOffsetY;
        return params;
    }
}
