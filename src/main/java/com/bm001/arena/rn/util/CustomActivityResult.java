/*
 * Callback for receiving an activity result together with the activity that got it.
 */
package com.bm001.arena.rn.util;

import android.app.Activity;
import android.content.Intent;

public interface CustomActivityResult {
    void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);

}
