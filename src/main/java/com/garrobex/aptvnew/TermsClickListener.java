/*
 * Handles acceptance of a pack's terms. A null or "0" subscriptionType opens the pack directly.
 * Any other type sends a request through Common.requestSubscription and acts on the reply. A null
 * reply shows an alert, a reply starting with SUCCESS opens the pack, and one starting with FAILED
 * shows the failure text in a toast.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.data.PackData;
import com.platfrom.utils.Common;

import java.util.StringTokenizer;

final class TermsClickListener implements View.OnClickListener {
	final MoviesView movies;
	final PackData programData;
	TermsClickListener(final MoviesView movies, final PackData programData) {
		this.movies = movies;
		this.programData = programData;
	}

	@Override
	public final void onClick(View v) {
		movies.closePopup();
		
		movies.showProgress();
		
		if (EngineConfig.getInstance().debugEnabled)
			Log.i("NM",
					"data.termsandconditions :"
							+ programData.termsAndConditions
							+ "data.subscriptionType : "
							+ programData.subscriptionType);
		if (!(programData.subscriptionType!=null && !programData.subscriptionType.equalsIgnoreCase("0"))) {
			movies.hideProgress();
			movies.openPack(programData.packId, programData.packName);
		} else {
			// requestSubscription is called inside the click handler itself, and its reply is kept
			// on MoviesView as subscriptionResponse.
			movies.subscriptionResponse = Common.requestSubscription(
					programData.packId,
					programData.packName);
			movies.hideProgress();
			if (movies.subscriptionResponse == null) {
				((MainActivity)movies.context).showAlert("Alert", movies.context
								.getString(R.string.RequestResponseMsg2),
						false);

			} else if (movies.subscriptionResponse != null
					&& movies.subscriptionResponse.startsWith("SUCCESS")) {
				movies.openPack(programData.packId, programData.packName);
			} else if (movies.subscriptionResponse != null
					&& movies.subscriptionResponse.startsWith("FAILED")) {
				// Tokens split on ";" are read in pairs, and the second of each pair becomes the
				// message. For example, "FAILED;No balance" gives "No balance". A token with no pair
				// after it is skipped.
				StringTokenizer st = new StringTokenizer(movies.subscriptionResponse, ";");
				while (st.hasMoreElements()) {
					st.nextElement();
					if (st.hasMoreElements())
						movies.failureMessage = st.nextElement().toString();
				}
				movies.closePopup();
				// When more than one pair follows, the last pair's second token wins:
				// "FAILED;a;b;c" gives "c". A bare "FAILED" leaves failureMessage as it was. A
				// reply with other text shows nothing and leaves the popup open.
				Toast.makeText(movies.context, "" + movies.failureMessage,
						Toast.LENGTH_LONG).show();
			} 
		}
	}
}
