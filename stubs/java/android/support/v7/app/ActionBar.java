// Stand-in for the support library's android.support.v7.app.ActionBar, not served (the served UCrop 2.2.0 isn't
// jetified): the action bar a Toolbar plays.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class ActionBar {
    private final Toolbar mToolbar;

    ActionBar(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        // Here false clears the title and true does nothing; AppCompat's ActionBar only toggles
        // its display.
        if (!show) {
            mToolbar.setTitle(null);
        }
    }
}
