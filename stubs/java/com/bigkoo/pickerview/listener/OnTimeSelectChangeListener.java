// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: called when the user moves a time wheel.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
