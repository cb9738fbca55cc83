/*
 * Handles a click on the ad's click-info view. It sends the "click" tracker from each of the ad's
 * two tracker maps at most once, then ends the ad through finishAd with the access info captured
 * at construction. Each Tracker's sent flag is state shared with the other ad listeners and keeps
 * a request from going out twice.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.view.View;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;

final class AdClickListener implements View.OnClickListener {
    final  MoviesView movies;
    final  AccessInfoData accessInfo;

    AdClickListener(final MoviesView movies, final AccessInfoData accessInfo) {
        this.movies = movies;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void onClick(final View view) {
        // The sent flag is set right after the send, so a second click, or a later listener using
        // the same adData, finds it true and skips the request.
        if (this.movies.adData.trackers.containsKey("click") && !((Tracker) this.movies.adData.trackers.get("click")).sent) {
            TrackerClient.send(((Tracker) this.movies.adData.trackers.get("click")).url, this.movies.context);
            ((Tracker) this.movies.adData.trackers.get("click")).sent = true;
            if (EngineConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close tracker");
            }
        }
        if (this.movies.adData.apalyaTrackers.containsKey("click") && !((Tracker) this.movies.adData.apalyaTrackers.get("click")).sent) {
            TrackerClient.send(((Tracker) this.movies.adData.apalyaTrackers.get("click")).url, this.movies.context);
            ((Tracker) this.movies.adData.apalyaTrackers.get("click")).sent = true;
            if (EngineConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending close apalya tracker");
            }
        }
        this.movies.finishAd(this.accessInfo);
    }
}
