/*
 * Runs once the network has been restored after an unsubscribe request, then hands the saved
 * response and pack to the host's unsubscribe result handler.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.response.UnsubscribeResponse;
import com.platfrom.utils.NetworkSwitchListener;

final class SubscriptionDelayedCallback implements NetworkSwitchListener {
    final SubscriptionResultListener parent;
    final UnsubscribeResponse result;

    SubscriptionDelayedCallback(SubscriptionResultListener listener, UnsubscribeResponse response) {
        this.parent = listener;
        this.result = response;
    }

    @Override
    public final void onSwitched(int i) {
        this.parent.host.onUnsubscribeResult(this.result, this.parent.pack);
    }
}
