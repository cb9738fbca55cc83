/*
 * Main-thread step of the periodic position update: PositionUpdateTask posts it, and it calls
 * updatePosition on MoviesView.
 */
package com.garrobex.aptvnew;

final class PositionUpdateRunnable implements Runnable {
	final PositionUpdateTask task;
	PositionUpdateRunnable(final PositionUpdateTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		
		task.movies.updatePosition();
	}

}
