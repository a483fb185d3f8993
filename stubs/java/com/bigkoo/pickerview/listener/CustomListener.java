// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: called with the inflated setLayoutRes layout so the app can wire its own views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
