/*
 * Handles the engine's reply to a subscription request. If the screen needs a refresh, the
 * response is held in a SubscriptionResultCallback and checked only after ServiceRefresher
 * finishes; otherwise it is checked here. A status other than 200 shows a network-error alert. A
 * success clears the cached "subscribedServicesPrepared" entry, refreshes the loading view and
 * posts a SubscriptionMatchRunnable to the main thread. Progress is hidden in each of the three
 * outcomes.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apalya.android.engine.callback.SubscriptionListener;
import com.apalya.android.engine.data.response.SubscriptionResponse;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.ServiceRefresher;

final class SubscriptionCallback implements SubscriptionListener
{
	final ContentView screen;
	@Override
	public final void onResponse(final SubscriptionResponse response)
	{
		if (screen.needsRefresh)
		{
			new ServiceRefresher(screen.context).refresh(new SubscriptionResultCallback(this, response));
		}
		else
		{
			Log.i("SRT", "responseItem contentview");
			if ((response != null) && (response.statusCode != 200))
			{
				// The context is cast to MainActivity to reach showAlert, so the screen must be
				// hosted in that activity.
				MainActivity activity = (MainActivity)screen.context;
				String title = activity.getString(R.string.NetworkError);
				String message = activity.getString(R.string.couldnotconnect);
				activity.showAlert(title, message, false);
				screen.hideProgress();
			}
			else if (response == null)
			{
				// A null response shows the subscription-problem alert, and progress is hidden.
				MainActivity activity = (MainActivity)screen.context;
				String title = activity.getString(R.string.Subscription);
				String message = activity.getString(R.string.subscriptionproblem);
				activity.showAlert(title, message, false);
				screen.hideProgress();
			}
			else
			{
				// The cached entry is cleared and the loading view refreshed before the match
				// check is posted.
				EngineState.getInstance().cache.put("subscribedServicesPrepared", null);
				screen.loadingView.refresh();
				new Handler(Looper.getMainLooper()).post(new SubscriptionMatchRunnable(this, response));
				screen.hideProgress();
			}
		}
	}
	SubscriptionCallback(ContentView screen) {
		this.screen = screen;
	}
}
