/*
 * Runs when the ad video plays to its end. It sends the "100" tracker from the trackers and
 * apalyaTrackers maps, each only if it is present and not yet sent. It then closes the ad with
 * finishAd, using the access info given at construction.
 */
package com.garrobex.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;

final class AdCompletionListener implements MediaPlayer.OnCompletionListener {
    final  MoviesView movies;
    final  AccessInfoData accessInfo;

    AdCompletionListener(final MoviesView movies, final AccessInfoData accessInfo) {
        this.movies = movies;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer onCompletion");
        }

        // Key "100" is the end-of-play counterpart of the "0" tracker sent in
        // MoviesAdPreparedListener. Setting sent stops a repeat if completion fires again for the
        // same adData.
        if (this.movies.adData.trackers.containsKey("100") && !((Tracker) this.movies.adData.trackers.get("100")).sent) {
            TrackerClient.send(((Tracker) this.movies.adData.trackers.get("100")).url, this.movies.context);
            ((Tracker) this.movies.adData.trackers.get("100")).sent = true;
            if (EngineConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending complete tracker");
            }
        }
        if (this.movies.adData.apalyaTrackers.containsKey("100") && !((Tracker) this.movies.adData.apalyaTrackers.get("100")).sent) {
            TrackerClient.send(((Tracker) this.movies.adData.apalyaTrackers.get("100")).url, this.movies.context);
            ((Tracker) this.movies.adData.apalyaTrackers.get("100")).sent = true;
            if (EngineConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending complete apalya tracker");
            }
        }


        // finishAd runs whether or not any tracker was sent.
        this.movies.finishAd(this.accessInfo);
    }
}
