/*
 * Timer task for position updates. It runs off the main thread, so each run posts a
 * PositionUpdateRunnable to the main looper rather than calling MoviesView directly.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class PositionUpdateTask extends TimerTask {
	final MoviesView movies;
	PositionUpdateTask(final MoviesView movies) {
		this.movies = movies;
	}
	@Override
	public final void run() {
		new Handler(Looper.getMainLooper())
				.post(new PositionUpdateRunnable(this));
	}

}
