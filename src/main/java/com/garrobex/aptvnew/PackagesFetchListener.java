/*
 * Forwards the status of a catalogue fetch unchanged to MainActivity.showPackages and keeps no
 * state of its own.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.FetchListener;

/**
 * Hands the catalogue refresh's status to MainActivity.showPackages.
 */
final class PackagesFetchListener implements FetchListener {
    final MainActivity activity;

    PackagesFetchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFetched(int status) {
        activity.showPackages(status);
    }
}
