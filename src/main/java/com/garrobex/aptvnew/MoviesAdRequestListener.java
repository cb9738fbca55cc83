package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.StreamResponseListener;

import java.io.InputStream;

/**
 * Listener of the ad request. It hands both answers to its callback, which is set once the
 * request exists, because AdResponseCallback needs the request to close it.
 */
final class MoviesAdRequestListener implements StreamResponseListener {
    StreamResponseListener callback;

    @Override
    public final void onResponseCode(final int code) {
        this.callback.onResponseCode(code);
    }

    @Override
    public final void onResponse(final InputStream stream) {
        this.callback.onResponse(stream);
    }
}
