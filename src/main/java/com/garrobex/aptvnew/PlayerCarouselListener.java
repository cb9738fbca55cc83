/*
 * Sends both clicks and selection changes in the player's carousel to
 * ContentView.selectCarouselItem with the item's position. Tapping an item and moving the
 * selection onto it therefore behave the same. Losing the selection leaves the panel as it was.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selecting or clicking a carousel item shows its info panel and thumbnail (selectCarouselItem).
 */
final class PlayerCarouselListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	final ContentView screen;

	PlayerCarouselListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ContentView.selectCarouselItem(screen, position);
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		ContentView.selectCarouselItem(screen, position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
