// Stand-in for the support library's android.support.v7.widget.Toolbar, not served (the served UCrop 2.2.0 isn't
// jetified; its crop screen layout names this class): the androidx Toolbar under the old name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
