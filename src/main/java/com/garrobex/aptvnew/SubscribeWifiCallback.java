/*
 * Runs after a network switch made for a new subscription. It sets the engine's server address
 * from the sgduip resource, ignoring any failure, and then starts the subscription for the stored
 * pack.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackageData;
import com.platfrom.utils.NetworkSwitchListener;

final class SubscribeWifiCallback implements NetworkSwitchListener {
    final PackSubscribeClickListener parent;
    final PackageData pack;

    SubscribeWifiCallback(PackSubscribeClickListener listener, PackageData packageData) {
        this.parent = listener;
        this.pack = packageData;
    }

    @Override
    public final void onSwitched(int i) {
        try {
            EngineState.getInstance().setServerAddress(this.parent.host.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.host.startSubscription(this.pack);
    }
}
