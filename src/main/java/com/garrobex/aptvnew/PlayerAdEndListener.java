/*
 * All three paths end in ContentView.endAd with the access info captured at construction.
 * Completion sends "100" from both tracker maps, errors send nothing, and the timeout sends only
 * apalyaTrackers' "timeout". Since sendOnce flags every tracker it sends, a repeated call never
 * resends it.
 */
package com.garrobex.aptvnew;

import android.media.MediaPlayer;

import com.platfrom.data.AccessInfoData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;

import java.util.HashMap;

/**
 * Ends the player's ad and plays the content (endAd): on completion, after the "100"
 * trackers; on a playback error; and, run on the main thread by PlayerAdTimeoutTask, on timeout,
 * after the "timeout" tracker. Each tracker goes out at most once.
 */
final class PlayerAdEndListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {
	final ContentView screen;
	final AccessInfoData accessInfo;

	PlayerAdEndListener(ContentView screen, AccessInfoData accessInfo) {
		this.screen = screen;
		this.accessInfo = accessInfo;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		if (screen.adData != null) {
			sendOnce(screen.adData.trackers, "100");
			sendOnce(screen.adData.apalyaTrackers, "100");
		}
		ContentView.endAd(screen, accessInfo);
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		ContentView.endAd(screen, accessInfo);
		// Returning true tells the MediaPlayer the error is handled, so it does not also call
		// onCompletion and end the ad a second time.
		return true;
	}

	@Override
	public final void run() {
		// The timer can fire after completion or an error has already ended the ad. In that case
		// adShowing is false and nothing is left to do.
		if (!screen.adShowing) {
			return;
		}
		if (screen.adData != null) {
			sendOnce(screen.adData.apalyaTrackers, "timeout");
		}
		ContentView.endAd(screen, accessInfo);
	}

	/**
	 * A missing key or a tracker already flagged sent does nothing. The flag is set only after
	 * TrackerClient.send returns, so a send that throws leaves the tracker unsent.
	 */
	private void sendOnce(HashMap trackers, String event) {
		Tracker tracker = (Tracker) trackers.get(event);
		if (tracker != null && !tracker.sent) {
			TrackerClient.send(tracker.url, screen.context);
			tracker.sent = true;
		}
	}
}
