/*
 * Timer callback for the skip countdown. It runs on the Timer thread, so it posts
 * AdSkipTimerRunnable to the main looper, where views can be touched.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class AdSkipTimerTask extends TimerTask {
    final MoviesAdPreparedListener preparer;

    AdSkipTimerTask(final MoviesAdPreparedListener preparer) {
        this.preparer = preparer;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new AdSkipTimerRunnable(this));
    }
}
