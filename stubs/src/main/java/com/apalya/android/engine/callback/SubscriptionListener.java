/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.callback;

public interface SubscriptionListener {
    void onResponse(com.apalya.android.engine.data.response.SubscriptionResponse response);
}
