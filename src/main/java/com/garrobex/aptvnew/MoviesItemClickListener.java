package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Movies gallery click: asks to play the clicked movie.
 */
final class MoviesItemClickListener implements AdapterView.OnItemClickListener {
    final MoviesView movies;

    MoviesItemClickListener(final MoviesView movies) {
        this.movies = movies;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        this.movies.playMovie(position);
    }
}
