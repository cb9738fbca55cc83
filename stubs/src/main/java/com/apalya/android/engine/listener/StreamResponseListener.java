/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.listener;

import java.io.InputStream;

public interface StreamResponseListener {
    void onResponseCode(int code);

    void onResponse(InputStream stream);
}
