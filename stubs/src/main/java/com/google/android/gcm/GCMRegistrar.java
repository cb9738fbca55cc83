/* Stand-in for the GCM client library (outside code; registration ids are made locally). */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Push registration: keeps a registration id under "regId" in the "com.google.android.gcm" preferences. */
public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    /** Device check: passes for any context. */
    public static void checkDevice(Context context) {
        // Real GCM throws on unsupported devices; here only null fails.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    /** Registers: the device keeps its registration id, and gets a new one only when it has none. */
    public static void register(Context context, String... senderIds) {
        if (getRegistrationId(context).length() == 0) {
            // Ignores senderIds, storing a random id synchronously; real GCM registers
            // asynchronously.
            preferences(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
        }
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
