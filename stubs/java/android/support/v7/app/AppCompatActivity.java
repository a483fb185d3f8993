// Stand-in for the support library's android.support.v7.app.AppCompatActivity, not served (the served UCrop 2.2.0
// isn't jetified and its crop screen extends it): an androidx FragmentActivity whose Toolbar shows the options menu
// (its items and the navigation icon reach onOptionsItemSelected / onBackPressed).
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private Toolbar mToolbar;

    public void setSupportActionBar(Toolbar toolbar) {
        mToolbar = toolbar;
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        supportInvalidateOptionsMenu();
    }

    public ActionBar getSupportActionBar() {
        return mToolbar == null ? null : new ActionBar(mToolbar);
    }

    public void supportInvalidateOptionsMenu() {
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            onCreateOptionsMenu(mToolbar.getMenu());
            onPrepareOptionsMenu(mToolbar.getMenu());
        }
    }
}
