// Stand-in for the Umeng vendor push channel (org.android.agoo.vivo), not served: no vendor push service here, so registering does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
