/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.utils;

import android.content.Context;

/** Engine utilities: keeps the application context, and the clock in seconds. */
public final class EngineUtils {
    private static Context appContext;

    private EngineUtils() {
    }

    public static void prepare(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
