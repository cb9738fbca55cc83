package com.garrobex.aptvnew;

import android.view.View;

/**
 * "Pack details" button: opens the details popup for the selected movie's pack.
 */
final class MoviesPackInfoListener implements View.OnClickListener {
    final MoviesView movies;

    MoviesPackInfoListener(final MoviesView movies) {
        this.movies = movies;
    }

    @Override
    public final void onClick(final View view) {
        this.movies.showPackDetails();
    }
}
