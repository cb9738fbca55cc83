/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.callback;

public interface RequestListener {
    void onResult(String message, int code);
}
