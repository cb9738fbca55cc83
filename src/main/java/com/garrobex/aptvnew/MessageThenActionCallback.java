package com.garrobex.aptvnew;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.utils.NetworkSwitchListener;

/**
 * Callback that sets the SGDU IP from the sgduip string resource and then loads the stored
 * content.
 */
final class MessageThenActionCallback implements NetworkSwitchListener {
    final String contentId;
    final String contentName;
    final MoviesView movies;
    final String extra;

    MessageThenActionCallback(final MoviesView movies, final String str, final String contentName) {
        this.movies = movies;
        this.contentId = str;
        this.contentName = contentName;
        this.extra = null;
    }

    @Override
    public final void onSwitched(final int n) {
        try {
            EngineConfig.getInstance().setSgduIp(this.movies.context.getString(R.string.sgduip));
        } catch (Exception ex) {}
        // The result code n is ignored. Loading runs even if setting the IP threw.
        this.movies.loadContent(this.contentId, this.contentName);
    }
}
