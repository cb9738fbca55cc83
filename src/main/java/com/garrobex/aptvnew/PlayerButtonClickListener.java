/*
 * Dispatches by view id. The subscribe button calls screen.subscribe, and any other view this
 * listener is attached to calls screen.showFilters.
 */
package com.garrobex.aptvnew;

import android.view.View;

/**
 * The player's buttons: Subscribe subscribes to the played service's pack, Filters opens the
 * filters panel.
 */
final class PlayerButtonClickListener implements View.OnClickListener {
	final ContentView screen;

	PlayerButtonClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.contentview_subscribe) {
			screen.subscribe();
		} else {
			screen.showFilters();
		}
	}
}
