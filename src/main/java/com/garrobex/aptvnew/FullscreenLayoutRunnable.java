/*
 * Switches the movies screen into full-screen playback. It closes any popup, hides the overlay and
 * the list, details, header and footer panels, shows the fullscreen bar, and sizes the player
 * container, frame and video view to the screen width by the screen height minus topOffset. It
 * then sets both fullscreenLayout and isFullscreen on MoviesView.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.utils.Common;

final class FullscreenLayoutRunnable implements Runnable {
	final MoviesView movies;
	
	FullscreenLayoutRunnable(final MoviesView movies) {
		this.movies = movies;
	}

	@Override
	public final void run() {

		movies.closePopup();
		
			movies.setOverlayVisibility(View.GONE);

			// The lock button appears only once playback is under way, meaning the video is
			// playing or is past 500 ms, and only while the player controls are hidden.
			if ((movies.videoPlayer.isPlaying() || movies.videoPlayer
					.getCurrentPosition() > 500)
					&& !movies.playerControls.isShowing()) {
				movies.lockButton.setVisibility(View.VISIBLE);
			}

			movies.fullscreenBar.setVisibility(View.VISIBLE);
			movies.listPanel.setVisibility(View.GONE);
			movies.detailsPanel.setVisibility(View.GONE);
			movies.headerPanel.setVisibility(View.GONE);
			movies.footerPanel.setVisibility(View.GONE);

			// Clearing FLAG_FORCE_NOT_FULLSCREEN removes the window request that kept it out of
			// full-screen mode.
			movies.playerControls.hide();
			((Activity) movies.context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// All three views get the same size. For example, a 1280 by 720 screen with a
			// topOffset of 40 gives 1280 by 680.
			movies.playerContainer
					.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenWidth(),
							(Common.getScreenHeight() - movies.topOffset)));
			movies.playerContainer.requestLayout();
			movies.playerFrame
					.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenWidth(),
							(Common.getScreenHeight() - movies.topOffset)));
			movies.playerFrame.requestLayout();
			movies.videoPlayer
					.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenWidth(),
							(Common.getScreenHeight() - movies.topOffset)));
			movies.videoPlayer.requestLayout();
			movies.videoPlayer.setVideoSize(
					Common.getScreenWidth(), (Common.getScreenHeight() - movies.topOffset));

		
			movies.fullscreenLayout = true;
			if (EngineConfig.getInstance().hideTitleBar
					&& ((MainActivity)movies.context).titleBar != null) {
				((MainActivity)movies.context).titleBar
						.setVisibility(View.GONE);
			}
			
			movies.isFullscreen = true;
	}
}
