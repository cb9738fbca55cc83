/*
 * Splits touches in the player between the ad's click-info text and the info panel's gestures.
 */
package com.garrobex.aptvnew;

import android.view.MotionEvent;
import android.view.View;

import com.platfrom.utils.Common;

/**
 * Touches in the player. On the info panel they go to the fling detector (FlingListener). On the
 * ad's click-info text they note the ad's position, where the ad resumes after the click-through,
 * and the click itself goes on to ClickThroughListener.
 */
final class PlayerTouchListener implements View.OnTouchListener {
	final ContentView screen;

	PlayerTouchListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.clickinfo) {
			Common.clickInfoPosition = screen.adPlayer.getCurrentPosition();
			// Returning false leaves the touch unconsumed, so the view still receives its click
			// and its click listener runs.
			return false;
		}
		// Every other touch goes to gestureDetector and is consumed, so these views get no click
		// events of their own.
		screen.gestureDetector.onTouchEvent(event);
		return true;
	}
}
