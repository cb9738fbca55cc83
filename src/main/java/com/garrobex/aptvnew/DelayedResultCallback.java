/*
 * Runs once the network has been restored after a playback request, then passes the saved playback
 * response and service data to the owning view's handler.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.response.PlaybackResponse;
import com.platfrom.utils.NetworkSwitchListener;

final class DelayedResultCallback implements NetworkSwitchListener {
    final PlaybackResultListener parent;
    final PlaybackResponse result;

    DelayedResultCallback(PlaybackResultListener listener, PlaybackResponse response) {
        this.parent = listener;
        this.result = response;
    }

    @Override
    public final void onSwitched(int i) {
        this.parent.owner.handlePlaybackResponse(this.result, this.parent.userData);
    }
}
