/*
 * Receives the status and the body of ContentView's ad request. Any code other than 200 ends the
 * ad at once. A body is parsed into screen.adData and the ad player is started. Any exception from
 * parsing or starting ends the ad instead, and in every case the request is closed once the body
 * has been handled.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.StreamResponseListener;
import com.platfrom.data.AccessInfoData;
import com.platfrom.utils.Common;

import java.io.InputStream;

/**
 * The ad server's answer for the player: a non-200 code, or an ad that cannot be read or played,
 * ends the ad (the content plays); otherwise the ad plays.
 */
final class PlayerAdRequestListener implements StreamResponseListener {
	final ContentView screen;
	final AccessInfoData accessInfo;

	PlayerAdRequestListener(ContentView screen, AccessInfoData accessInfo) {
		this.screen = screen;
		this.accessInfo = accessInfo;
	}

	@Override
	public final void onResponseCode(int code) {
		if (code != 200) {
			ContentView.endAd(screen, accessInfo);
		}
	}

	@Override
	public final void onResponse(InputStream stream) {
		// An ad that ended already (timeout, or the screen closed) is not started.
		if (!screen.adShowing) {
			return;
		}
		try {
			screen.adData = Common.parseAdResponse(stream);
			screen.startAdPlayer(accessInfo);
		} catch (Exception e) {
			ContentView.endAd(screen, accessInfo);
		} finally {
			if (screen.adRequest != null) {
				screen.adRequest.close();
			}
		}
	}
}
