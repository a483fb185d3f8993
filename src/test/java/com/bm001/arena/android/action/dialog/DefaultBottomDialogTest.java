/*
 * Checks that DefaultBottomDialog shows a layout the caller supplies, pinned to the bottom of the
 * window at full width. It also checks that the back key does not close the dialog: it closes only
 * through the close call that the caller wires to one of its own views.
 */
package com.bm001.arena.android.action.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bm001.arena.android.action.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DefaultBottomDialogTest {

    /** As the cleaning schedule's job filter uses it: its layout, wired by the caller, closed from its own buttons. */
    @Test
    public void theCallersLayoutShowsFullWidthAtTheBottomUntilTheCallerClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback gets the inflated view and a handle to the dialog. Here the layout's cancel
        // view is wired to close(), so the dialog can close only through that wiring.
        new DefaultBottomDialog().show(activity, R.layout.dialog_choose_job, (view, dialog) -> view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.close()));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(Gravity.BOTTOM, shown.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getWindow().getAttributes().width);

        // Back must leave the dialog showing, so the cancel view clicked next is the only way out.
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.tv_cancel).performClick();
        assertFalse(shown.isShowing());
    }
}
