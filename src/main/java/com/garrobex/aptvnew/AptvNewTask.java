/*
 * Runs on the Timer's thread and only hands control back to the main thread, since the splash
 * handoff shows dialogs and starts activities.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * The splash delay: when the timer fires, DelayedAptvRunnable is posted to the main looper.
 */
final class AptvNewTask extends TimerTask {
    final AptvNew aptvNew;

    AptvNewTask(AptvNew aptvNew) {
        this.aptvNew = aptvNew;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new DelayedAptvRunnable(this));
    }
}
