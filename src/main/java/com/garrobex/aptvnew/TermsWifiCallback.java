/*
 * Runs after a network switch on the paid-playback path. It sets the engine's server address from
 * the sgduip resource, ignoring any failure, and then starts playback with the flag true.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.NetworkSwitchListener;

final class TermsWifiCallback implements NetworkSwitchListener {
    final TermsResponseHandler parent;

    TermsWifiCallback(TermsResponseHandler handler) {
        this.parent = handler;
    }

    @Override
    public final void onSwitched(int i) {
        try {
            EngineState.getInstance().setServerAddress(this.parent.owner.serviceView.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.owner.serviceView.startPlayback(this.parent.userData, true);
    }
}
