/*
 * Handles the OK click of an alert by closing the hosting MainActivity, but only when it was built
 * with finish true.
 */
package com.garrobex.aptvnew;

import android.content.DialogInterface;

/**
 * OK of MainActivity.showAlert: finishes the activity when the alert was shown with finish set.
 */
final class AlertFinishListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final boolean finish;

    AlertFinishListener(MainActivity activity, boolean finish) {
        this.activity = activity;
        this.finish = finish;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With finish false, the activity keeps running.
        if (finish) {
            activity.finish();
        }
    }
}
