// Stand-in for XPopup (com.lxj.xpopup), not served: popup animation kinds (popups here appear without animation).
package com.lxj.xpopup.enums;

/**
 * XPopup has more constants.
 */
public enum PopupAnimation {
    ScaleAlphaFromRightTop
}
