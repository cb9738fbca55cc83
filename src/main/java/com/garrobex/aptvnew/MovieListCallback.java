/*
 * Handles one page of movie results. It records whether more pages exist and, for page 1, resets
 * movieList. On a 200 code it appends the page and rebuilds the gallery adapter. On any other code
 * it hides progress and, on page 1 only, shows a network toast and installs an adapter over the
 * cleared list.
 */
package com.garrobex.aptvnew;

import android.widget.Toast;

import com.apalya.android.engine.data.model.MovieItem;
import com.apalya.android.engine.listener.PagedResultListener;
import com.platfrom.data.MovieListAdapter;

import java.util.Iterator;
import java.util.List;

final class MovieListCallback implements PagedResultListener {
	final MoviesView movies;
	MovieListCallback(final MoviesView movies) {
		this.movies = movies;
	}
	@Override
	public final void onResult(final List list, final boolean moreItems, final int responseCode) {
		this.movies.finishLoading();
		this.movies.hasMore = moreItems;
		// Page 1 clears the list before the response code is checked, so a failed first page
		// leaves it, and the gallery, empty.
		if (this.movies.pageNumber == 1) {
			if (list == null || list.size() == 0) {
				Toast.makeText(this.movies.context,
						"No movies found", Toast.LENGTH_SHORT).show();
			}
			this.movies.movieList.clear();
		}
		if (responseCode != 200) {
			this.movies.hideProgress();
			if (this.movies.pageNumber == 1) {
				Toast.makeText(this.movies.context,
						"Network error! please try again later",
						Toast.LENGTH_SHORT).show();
				this.movies.setMovieAdapter(new MovieListAdapter(this.movies.movieList));
			}
		} else {
			// Later pages add to the list kept from earlier pages, and each time a new adapter is
			// built over the whole list.
			if (list != null) {
				final Iterator<MovieItem> it = list.iterator();
				while (it.hasNext()) {
					this.movies.movieList.add(it.next());
				}
				MovieListAdapter adapter = new MovieListAdapter(this.movies.movieList);
				adapter.inflater = movies.inflater;
				this.movies.setMovieAdapter(adapter);
			}
			this.movies.hideProgress();
		}
	}
}
