/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.model.response;

import com.apalya.android.engine.core.net.HttpResult;

/** The server's answer to an unsubscribe. */
public final class UnsubscribeResponse extends HttpResult {
}
