/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.response;

/** One subscribed purchase item. */
public final class SubscriptionItem {
    public String id;
    public String purchaseDataId;
}
