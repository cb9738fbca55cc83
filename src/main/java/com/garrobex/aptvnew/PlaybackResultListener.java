/*
 * Receives the engine's playback response. When the flag given at construction is set, the network
 * is restored first, and DelayedResultCallback passes the response to the view after that.
 * Otherwise the response goes straight to the view's handler with the stored service data.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.PlaybackListener;
import com.apalya.android.engine.model.response.PlaybackResponse;
import com.platfrom.data.ServiceData;
import com.platfrom.utils.NetworkSwitcher;

final class PlaybackResultListener implements PlaybackListener {
    final ServiceView owner;
    final boolean showProgress;
    final ServiceData userData;

    PlaybackResultListener(ServiceView owner, boolean showProgress, ServiceData data) {
        this.owner = owner;
        this.showProgress = showProgress;
        this.userData = data;
    }

    @Override
    public final void onResponse(PlaybackResponse result) {
        // With the flag set, the network restore completes before the view sees the response.
        if (this.showProgress) {
            new NetworkSwitcher(this.owner.context).restoreNetwork(new DelayedResultCallback(this, result));
        } else {
            this.owner.handlePlaybackResponse(result, this.userData);
        }
    }
}
