/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.listener;

public interface UnsubscribeListener {
    void onResponse(com.apalya.android.engine.model.response.UnsubscribeResponse response);
}
