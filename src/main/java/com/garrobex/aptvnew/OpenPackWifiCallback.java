/*
 * Runs when a network switch started from MoviesView ends. It first points the engine's SGDU
 * address at the sgduip resource, then loads the content id and name that were captured when the
 * callback was created.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.utils.NetworkSwitchListener;

/**
 * Callback that sets the SGDU IP from the sgduip string resource and then loads the stored
 * content.
 */
final class OpenPackWifiCallback implements NetworkSwitchListener {
    /**
     * The id and name are fixed at construction, so the load uses the content chosen before the
     * switch whatever happens during it.
     */
    final String contentId;
    final String contentName;
    final MoviesView movies;

    OpenPackWifiCallback(final MoviesView movies, final String contentId, final String contentName) {
        this.movies = movies;
        this.contentId = contentId;
        this.contentName = contentName;
    }

    @Override
    public final void onSwitched(final int result) {
        try {
            EngineConfig.getInstance().setSgduIp(this.movies.context.getString(R.string.sgduip));
        } catch (Exception ex) {}
        // The result code is ignored. Loading runs even if setting the IP threw.
        this.movies.loadContent(this.contentId, this.contentName);
    }
}
