// Stand-in for Android-PickerView (com.contrarywind), not served: called when the user picks a wheel item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
