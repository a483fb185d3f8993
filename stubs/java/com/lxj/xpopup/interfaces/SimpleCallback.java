// Stand-in for XPopup (com.lxj.xpopup), not served: popup life-cycle callback; onCreated runs once after the
// popup's layout is inflated and its onCreate() has run.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * XPopup's has more hooks.
 */
public class SimpleCallback {
    public void onCreated(BasePopupView popupView) {
    }
}
