/*
 * Runs after a network switch made before unsubscribing. It sets the engine's server address from
 * the sgduip resource, ignoring any failure, and then asks the host to confirm the unsubscribe
 * with the flag true.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackageData;
import com.platfrom.utils.NetworkSwitchListener;

final class SubscribeWifiFallbackCallback implements NetworkSwitchListener {
    final PackSubscribeClickListener parent;
    final PackageData pack;

    SubscribeWifiFallbackCallback(PackSubscribeClickListener listener, PackageData packageData) {
        this.parent = listener;
        this.pack = packageData;
    }

    @Override
    public final void onSwitched(int i) {
        try {
            EngineState.getInstance().setServerAddress(this.parent.host.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.host.confirmUnsubscribe(this.pack, true);
    }
}
