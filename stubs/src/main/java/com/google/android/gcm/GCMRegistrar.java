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
    public static void a(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    /** Registers: stores a new registration id for the sender. */
    public static void a(Context context, String senderId) {
        preferences(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
