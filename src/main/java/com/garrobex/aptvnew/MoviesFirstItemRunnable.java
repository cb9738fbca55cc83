/*
 * Moves the gallery to a given position and reports it through onPositionChanged. If positioning
 * throws, it falls back to the first item.
 */
package com.garrobex.aptvnew;

import android.util.Log;

import com.apalya.android.engine.data.config.EngineConfig;

final class MoviesFirstItemRunnable implements Runnable {
	final MoviesView movies;
	final int position;
	
	MoviesFirstItemRunnable(final MoviesView movies, final int pos) {
		this.movies = movies;
		position = pos;
	}

	@Override
	public final void run() {
		Log.i("NM", "MoviesView.movetofirst(...).new Runnable() {...}.run() position :"+position);
		try {
			// removing item selected and item click listeners
			movies.gallery.setOnItemClickListener(null);
			movies.gallery.setOnItemSelectedListener(null);
    		// Because the listeners are detached during setSelection, the programmatic move fires
    		// no click or selection handler, and onPositionChanged is called exactly once,
    		// directly.
    		movies.gallery.setSelection(position, true);
    		// re-setting item selected and item click listeners
			movies.gallery.setOnItemClickListener(movies.itemClickListener);
			movies.gallery.setOnItemSelectedListener(movies.itemSelectedListener);
			movies.onPositionChanged(position);
			
		} catch (Exception e2) {
			if (EngineConfig.getInstance().debugEnabled)
				Log.e("MoviesView", "Exception while positioning the selected item");
			// The fallback is guarded as well, since the gallery may throw again; that second
			// error is dropped.
			try {
				movies.gallery.setSelection(0, true);
			} catch (Exception e3) {
			}
			e2.printStackTrace();
		}
    }
}
