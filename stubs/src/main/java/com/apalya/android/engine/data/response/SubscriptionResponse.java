/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.response;

import com.apalya.android.engine.core.net.HttpResult;

import java.util.List;

/** The answer to a subscribe: the user's subscribed items after it. */
public final class SubscriptionResponse extends HttpResult {
    public List items;
}
