package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Movies gallery selection: shows the selected movie's details and pages in more movies.
 */
final class MoviesItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MoviesView movies;

    MoviesItemSelectedListener(final MoviesView movies) {
        this.movies = movies;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        this.movies.onPositionChanged(position);
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
