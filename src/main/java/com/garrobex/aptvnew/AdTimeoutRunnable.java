/*
 * Runs on the main thread when ad preparation exceeds its time limit. It sends the "timeout"
 * tracker from apalyaTrackers once, if the tracker is present and unsent, then ends the ad with
 * finishAd.
 */
package com.garrobex.aptvnew;

import android.util.Log;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;

final class AdTimeoutRunnable implements Runnable {
    final AdTimeoutTask task;

    AdTimeoutRunnable(final AdTimeoutTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "ad prepation time expired");
        }
        // Only apalyaTrackers is checked for a "timeout" entry; the trackers map is not consulted.
        // finishAd runs either way.
        if (this.task.movies.adData.apalyaTrackers.containsKey("timeout") && !((Tracker) this.task.movies.adData.apalyaTrackers.get("timeout")).sent) {
            if (EngineConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending apalya tracker of: timeout");
            }
            TrackerClient.send(((Tracker) this.task.movies.adData.apalyaTrackers.get("timeout")).url, this.task.movies.context);
            ((Tracker) this.task.movies.adData.apalyaTrackers.get("timeout")).sent = true;
        }
        this.task.movies.finishAd(this.task.accessInfo);
    }
}
