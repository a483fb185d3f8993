// Stand-in for the support library's android.support.v4.app.ActivityOptionsCompat, not served
// (arouter-api 1.5.2 isn't jetified; Postcard.withOptionsCompat calls toBundle()): wraps androidx's.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    private final androidx.core.app.ActivityOptionsCompat mOptions;

    public ActivityOptionsCompat(androidx.core.app.ActivityOptionsCompat options) {
        mOptions = options;
    }

    public Bundle toBundle() {
        return mOptions.toBundle();
    }
}
