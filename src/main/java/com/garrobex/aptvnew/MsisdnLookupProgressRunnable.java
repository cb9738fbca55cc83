/*
 * Shows a titleless, indeterminate "Processing" progress dialog over the lookup task's activity
 * and keeps it in activity.progressDialog, replacing any dialog reference already held there.
 */
package com.garrobex.aptvnew;

import android.app.ProgressDialog;

/**
 * Must run on the UI thread. It stores an indeterminate dialog on the activity so that
 * MsisdnLookupTask can dismiss it.
 */
final class MsisdnLookupProgressRunnable implements Runnable {
    final MsisdnLookupTask task;

    MsisdnLookupProgressRunnable(MsisdnLookupTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressDialog = ProgressDialog.show(task.activity, "", "Processing", true);
    }
}
