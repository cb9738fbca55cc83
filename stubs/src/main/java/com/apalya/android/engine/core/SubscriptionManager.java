/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apalya.android.engine.callback.SubscriptionListener;
import com.apalya.android.engine.core.db.Catalogue;
import com.apalya.android.engine.core.net.EngineHttp;
import com.apalya.android.engine.core.net.HttpResult;
import com.apalya.android.engine.data.response.SubscriptionItem;
import com.apalya.android.engine.data.response.SubscriptionResponse;
import com.apalya.android.engine.listener.UnsubscribeListener;
import com.apalya.android.engine.model.response.UnsubscribeResponse;
import com.apalya.android.engine.model.state.EngineState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subscribes and unsubscribes through the server's billing, then reloads the user's
 * subscriptions (SUBSCRIPTION_DETAILS and the "subscribedpitemlist" cache).
 */
public final class SubscriptionManager {
    private final Context context;

    public SubscriptionManager(Context context) {
        this.context = context;
    }

    /** Response: statusCode = HTTP code, items = the subscriptions after it; null when unreachable. */
    public void subscribe(final String itemId, final SubscriptionListener listener) {
        new Thread(() -> {
            HttpResult result = EngineHttp.get("billing/subscribe?purchaseItemID=" + EngineHttp.encode(itemId) + "&mode=ENGINE");
            SubscriptionResponse response = null;
            HashMap subscribed = null;
            if (result.statusCode != -1) {
                response = new SubscriptionResponse();
                response.statusCode = result.statusCode;
                response.body = result.body;
                subscribed = reload();
                if (subscribed != null) {
                    response.items = new ArrayList();
                    for (Iterator it = subscribed.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        SubscriptionItem item = new SubscriptionItem();
                        item.id = (String) entry.getKey();
                        item.purchaseDataId = (String) entry.getValue();
                        response.items.add(item);
                    }
                }
            }
            final SubscriptionResponse answer = response;
            deliver(subscribed, () -> listener.onResponse(answer));
        }).start();
    }

    /** Response: statusCode and body of the server; on 200 the subscriptions are reloaded. */
    public void unsubscribe(final String itemId, final UnsubscribeListener listener) {
        new Thread(() -> {
            HttpResult result = EngineHttp.get("billing/unsubscribe?purchaseItemID=" + EngineHttp.encode(itemId));
            UnsubscribeResponse response = null;
            HashMap subscribed = null;
            if (result.statusCode != -1) {
                response = new UnsubscribeResponse();
                response.statusCode = result.statusCode;
                response.body = result.body;
                if (result.statusCode == 200) {
                    subscribed = reload();
                }
            }
            final UnsubscribeResponse answer = response;
            deliver(subscribed, () -> listener.onResponse(answer));
        }).start();
    }

    private HashMap reload() {
        try {
            return Catalogue.loadSubscriptions(context);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** On the main looper: updates the cache (when reloaded), then calls back. */
    private static void deliver(final HashMap subscribed, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (subscribed != null) {
                EngineState.getInstance().cache.put("subscribedpitemlist", subscribed);
            }
            callback.run();
        });
    }
}
