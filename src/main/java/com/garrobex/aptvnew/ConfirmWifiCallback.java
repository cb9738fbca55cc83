/*
 * Runs after a network switch requested by a playback confirmation. It points the engine at the
 * server address from the sgduip resource and starts playback with the second argument true. A
 * failure to set the address is ignored, and playback starts anyway.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.NetworkSwitchListener;

final class ConfirmWifiCallback implements NetworkSwitchListener {
    final ConfirmClickListener parent;

    ConfirmWifiCallback(ConfirmClickListener listener) {
        this.parent = listener;
    }

    @Override
    public final void onSwitched(int i) {
        try {
            EngineState.getInstance().setServerAddress(this.parent.owner.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.owner.startPlayback(this.parent.userData, true);
    }
}
