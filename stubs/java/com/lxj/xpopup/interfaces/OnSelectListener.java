// Stand-in for XPopup (com.lxj.xpopup), not served: reports the tapped item of a list popup.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
