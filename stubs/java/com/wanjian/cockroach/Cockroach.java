// Stand-in for Cockroach (com.wanjian.cockroach), not served: installs a default uncaught-exception handler that
// hands every uncaught exception to ExceptionHandler.onUncaughtExceptionHappened (the thread ends, the app goes on).
package com.wanjian.cockroach;

import android.content.Context;

public class Cockroach {
    public static void install(Context context, final ExceptionHandler handler) {
        // Unlike Cockroach, nothing keeps the main Looper running after a main-thread exception.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handler.onUncaughtExceptionHappened(thread, throwable));
    }
}
