/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.db;

import java.util.HashMap;

/** A SUBSCRIPTION_DETAILS row; endTime is END_TIME in seconds, or -1 when the row has none. */
public final class SubscriptionDetail extends HashMap<String, String> {
    public long endTime = -1L;
}
