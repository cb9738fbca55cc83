/*
 * Runs on the Timer's own thread and does nothing there except post a new PlayerAdEndListener to
 * the main looper. That listener's run then ends the ad on the main thread, but only if it is
 * still showing.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.platfrom.data.AccessInfoData;

import java.util.TimerTask;

/**
 * Fires when the player's ad has not prepared in time and ends it on the main thread.
 * AdPreparedListener cancels adTimeoutTimer once the ad is prepared.
 */
final class PlayerAdTimeoutTask extends TimerTask {
	final ContentView screen;
	final AccessInfoData accessInfo;

	PlayerAdTimeoutTask(ContentView screen, AccessInfoData accessInfo) {
		this.screen = screen;
		this.accessInfo = accessInfo;
	}

	@Override
	public final void run() {
		new Handler(Looper.getMainLooper()).post(new PlayerAdEndListener(screen, accessInfo));
	}
}
