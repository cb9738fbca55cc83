/*
 * Receives the engine's unsubscribe response for one pack. When the flag given at construction is
 * set, the network is restored first, and SubscriptionDelayedCallback passes the response on after
 * that. Otherwise the host handles it at once.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.UnsubscribeListener;
import com.apalya.android.engine.model.response.UnsubscribeResponse;
import com.platfrom.data.PackageData;
import com.platfrom.utils.NetworkSwitcher;

final class SubscriptionResultListener implements UnsubscribeListener {
    final PackageSettingsView host;
    final boolean showProgress;
    final PackageData pack;

    SubscriptionResultListener(PackageSettingsView host, boolean showProgress, PackageData pack) {
        this.host = host;
        this.showProgress = showProgress;
        this.pack = pack;
    }

    @Override
    public final void onResponse(UnsubscribeResponse result) {
        // The flag decides whether a network restore must come before the host sees the result.
        if (this.showProgress) {
            new NetworkSwitcher(this.host.context).restoreNetwork(new SubscriptionDelayedCallback(this, result));
        } else {
            this.host.onUnsubscribeResult(result, this.pack);
        }
    }
}
