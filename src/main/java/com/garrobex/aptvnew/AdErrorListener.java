/*
 * Ends the ad when its player reports an error: it stops adVideoView playback and hands control
 * back through finishAd with the stored access info.
 */
package com.garrobex.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.AccessInfoData;

 final class AdErrorListener implements MediaPlayer.OnErrorListener {
     final  MoviesView movies;
     final  AccessInfoData accessInfo;

    AdErrorListener(final MoviesView movies, final AccessInfoData accessInfo) {
        this.movies = movies;
        this.accessInfo = accessInfo;
    }

     @Override
     public final boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        this.movies.adVideoView.stopPlayback();
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer setOnErrorListener");
        }

        this.movies.finishAd(this.accessInfo);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, and no "100" tracker is sent.
        return true;
    }
}
