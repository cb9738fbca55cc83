package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Fullscreen button: posts FullscreenLayoutRunnable to the main thread.
 */
final class MoviesFullscreenListener implements View.OnClickListener {
    final MoviesView movies;

    MoviesFullscreenListener(final MoviesView movies) {
        this.movies = movies;
    }

    @Override
    public final void onClick(final View view) {
        new Handler(Looper.getMainLooper()).post(new FullscreenLayoutRunnable(this.movies));
    }
}
