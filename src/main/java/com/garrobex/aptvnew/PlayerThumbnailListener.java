/*
 * Each thumbnail request gets its own listener, which carries the image key it was made for. The
 * response is decoded only when that key still equals screen.imageKey and the selected item has a
 * type. Any other response is dropped undecoded, and the status code is ignored.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.StreamResponseListener;

import java.io.InputStream;

/**
 * The image of a carousel item: decoded by LazyBitmapLoadTask when its item is still the
 * selected one. Failures leave the thumbnail empty.
 */
final class PlayerThumbnailListener implements StreamResponseListener {
	final ContentView screen;
	final String imageKey;

	PlayerThumbnailListener(ContentView screen, String imageKey) {
		this.screen = screen;
		this.imageKey = imageKey;
	}

	@Override
	public final void onResponseCode(int code) {
	}

	@Override
	public final void onResponse(InputStream stream) {
		if (imageKey.equals(screen.imageKey) && screen.selectedItem != null && screen.selectedItem.type != null) {
			new LazyBitmapLoadTask(screen).execute(stream);
		}
	}
}
