/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.listener;

public interface PagedResultListener {
    void onResult(java.util.List list, boolean moreItems, int responseCode);
}
