/*
 * Starts the ad once its video is prepared and wires up the ad screen. It cancels the preparation
 * timeout, starts the skip countdown when a skipOffset exists, hides the loading views and
 * attaches the skip and click-info listeners. The impression and start trackers are sent only when
 * Common.clickInfoFlag is false. A known duration schedules the remaining trackers and shows the
 * overlay text; an unknown one ends the ad.
 */
package com.garrobex.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;
import com.platfrom.utils.Common;

import java.util.Timer;

final class MoviesAdPreparedListener implements MediaPlayer.OnPreparedListener {
    final  MoviesView movies;
    final  AccessInfoData accessInfo;

    MoviesAdPreparedListener(final MoviesView movies, final AccessInfoData accessInfo) {
        this.movies = movies;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer onPrepared");
        }
        // Timer.cancel discards tasks that have not yet run, so the timeout cannot fire after this
        // point unless it has already started.
        if (this.movies.adTimeoutTimer != null) {
            this.movies.adTimeoutTimer.cancel();
        }

        if (this.movies.adData.skipOffset != null) {
            try {
                // Remaining skip seconds are the configured seconds minus those already counted.
                // For example, skipOffset "5" with adSkipCounted 2 gives 3, and the counter restarts
                // at 0. A non-numeric skipOffset leaves both values unchanged, but the timer still
                // starts.
                Common.adSkipTime = Integer.parseInt(this.movies.adData.skipOffset) - Common.adSkipCounted;
                // The remaining seconds are written back into skipOffset. If onPrepared runs again
                // on the same adData, the next subtraction starts from the reduced value: 5 with 2
                // counted becomes 3, then 1 more counted gives 2.
                this.movies.adData.skipOffset = "" + Common.adSkipTime;
                Common.adSkipCounted = 0;
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
            // Each prepare replaces adSkipTimer with a new Timer, and AdSkipTimerRunnable cancels
            // it when the countdown reaches adSkipTime.
            this.movies.adSkipTimer = new Timer();
            try {
                if (EngineConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "started the ad skip timer value " + Common.adSkipTime);
                }

                // First tick after one second, then once per second. Without a skipOffset no
                // countdown runs.
                this.movies.adSkipTimer.schedule(new AdSkipTimerTask(this), 1000L, 1000L);
            } catch (Exception ex4) {
                if (EngineConfig.getInstance().debugEnabled) {
                    Log.e("vdopia", "exception while creating ad skip timer");
                }
                ex4.printStackTrace();
            }
        }


        // The loading views are hidden unconditionally, even when the duration check below later
        // ends the ad.
        this.movies.adProgressView.setVisibility(View.GONE);
        this.movies.adProgressText.setVisibility(View.GONE);
        this.movies.adLayout.findViewById(R.id.textView1).setVisibility(View.GONE);

        // fingerprintView and clickInfoView are looked up again from adLayout on every prepare and
        // stored on MoviesView.
        this.movies.fingerprintView = (TextView) this.movies.adLayout.findViewById(R.id.fingerprint1);

        this.movies.adSkipLayout.setOnClickListener(new AdSkipClickListener(this));
        this.movies.clickInfoView = (TextView) this.movies.adLayout.findViewById(R.id.clickinfo);
        this.movies.clickInfoView.setOnClickListener(new AdClickListener(this.movies, this.accessInfo));
        if (EngineConfig.getInstance().debugEnabled)
            Log.d("vdopia", "clickinfo_flag:" + Common.clickInfoFlag + " clickinfo_currentposition:" + Common.clickInfoPosition);

        // When clickInfoFlag is set, the impression and "0" trackers are held back, and playback
        // seeks to clickInfoPosition before start so the ad continues from there.
        if (!Common.clickInfoFlag) {
            if (EngineConfig.getInstance().debugEnabled)
                Log.d("vdopia", "sending impressesions");
            TrackerClient.send(this.movies.adData.impressionUrl, this.movies.context);
        }
        if (Common.clickInfoFlag) {
            this.movies.adVideoView.seekTo(Common.clickInfoPosition);
        }
        this.movies.adVideoView.start();
        // The duration is read after start. The video view reports -1 when the duration is not
        // available, and that value sends the ad to the else branch below.
        final int adDuration = this.movies.adVideoView.getDuration();
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adDuration:" + String.valueOf(adDuration));
        }
        // Each "0" tracker fires at most once, guarded by its sent flag like the others.
        if (adDuration != -1) {
            if (!Common.clickInfoFlag &&
                    this.movies.adData.trackers.containsKey("0") && !((Tracker) this.movies.adData.trackers.get("0")).sent) {
                if (EngineConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending tracker of:0");
                }
                TrackerClient.send(((Tracker) this.movies.adData.trackers.get("0")).url, this.movies.context);
                ((Tracker) this.movies.adData.trackers.get("0")).sent = true;
            }
            if (!Common.clickInfoFlag &&
                    this.movies.adData.apalyaTrackers.containsKey("0") && !((Tracker) this.movies.adData.apalyaTrackers.get("0")).sent) {
                if (EngineConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending apalya tracker of:0");
                }
                TrackerClient.send(((Tracker) this.movies.adData.apalyaTrackers.get("0")).url, this.movies.context);
                ((Tracker) this.movies.adData.apalyaTrackers.get("0")).sent = true;
            }
            // The remaining trackers are scheduled from the duration, and the result is kept on
            // MoviesView as adTrackerTimer.
            this.movies.adTrackerTimer = Common.scheduleTrackers(adDuration, this.movies.adData, this.movies.context);
            // The fingerprint and click-info text appear only for ads with a known duration.
            if (this.movies.fingerprintView != null) {
                this.movies.fingerprintView.setVisibility(View.VISIBLE);
                this.movies.fingerprintView.setText(this.movies.adData.fingerprint);
            }
            if (this.movies.clickInfoView != null) {
                this.movies.clickInfoView.setVisibility(View.VISIBLE);
                this.movies.clickInfoView.setText(this.movies.adData.clickInfo);
            }
        } else {
            // An unknown duration ends the ad even though start has already been called.
            this.movies.finishAd(this.accessInfo);
        }
    }
}
