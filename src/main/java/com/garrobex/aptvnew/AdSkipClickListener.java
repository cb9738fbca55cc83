/*
 * Handles the skip button. It hides the skip layout, shows the ad progress view if one exists, and
 * restarts playback through startPlayer with the access info held by the prepared listener.
 */
package com.garrobex.aptvnew;

import android.view.View;

final class AdSkipClickListener implements View.OnClickListener {
    final MoviesAdPreparedListener listener;

    AdSkipClickListener(final MoviesAdPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        this.listener.movies.adSkipLayout.setVisibility(View.GONE);

        if (this.listener.movies.adProgressView != null) {
            this.listener.movies.adProgressView.setVisibility(View.VISIBLE);
        }
        this.listener.movies.startPlayer(this.listener.accessInfo);
    }
}
