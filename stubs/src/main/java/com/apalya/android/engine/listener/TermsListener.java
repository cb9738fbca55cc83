/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.listener;

public interface TermsListener {
    void onTermsReceived(java.util.List list);
}
