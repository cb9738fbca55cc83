package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.platfrom.data.AccessInfoData;

import java.util.TimerTask;

/**
 * Fires when ad preparation takes too long and posts AdTimeoutRunnable to the main thread.
 * MoviesAdPreparedListener cancels adTimeoutTimer once prepared.
 */
final class AdTimeoutTask extends TimerTask {
    final  MoviesView movies;
    final  AccessInfoData accessInfo;

    AdTimeoutTask(final MoviesView movies, final AccessInfoData accessInfo) {
        this.movies = movies;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new AdTimeoutRunnable(this));
    }
}
