/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.listener;

public interface ListResultListener {
    void onResult(java.util.List list);
}
