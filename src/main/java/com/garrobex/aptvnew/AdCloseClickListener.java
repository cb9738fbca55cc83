/*
 * Handles a tap on the ad skip area: it hides that area, shows the progress bar if there is one,
 * and starts the main content with the access info held by the prepared-ad listener.
 */
package com.garrobex.aptvnew;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener
{
	final AdPreparedListener prepared;
	@Override
	public final void onClick(View view)
	{
	prepared.screen.adSkipLayout.setVisibility(View.GONE);
	if (prepared.screen.progressBar != null) {
		prepared.screen.progressBar.setVisibility(View.VISIBLE);
	}
	prepared.screen.playContent(prepared.accessInfo);
	}
	AdCloseClickListener(AdPreparedListener prepared)
	{
		this.prepared = prepared;
	}
}
