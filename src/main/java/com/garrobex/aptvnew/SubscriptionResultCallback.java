package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.apalya.android.engine.data.response.SubscriptionResponse;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.RefreshListener;

/**
 * Runs once the service refresh completes. It applies the same response checks as
 * SubscriptionCallback.
 */
final class SubscriptionResultCallback implements RefreshListener
{
  final SubscriptionResponse response;
  final SubscriptionCallback outer;
  @Override
  public final void onComplete(int paramInt)
  {
	// Any status other than 200 shows the network-error alert.
	if ((response != null) && (response.statusCode != 200))
	{
	  MainActivity activity = (MainActivity)outer.screen.context;
	  String title = ((MainActivity)outer.screen.context).getString(R.string.NetworkError);
	  String message = ((MainActivity)outer.screen
	    .context).getString(R.string.couldnotconnect);
	  ((MainActivity)outer.screen.context).getString(R.string.oktest);
	  activity.showAlert(title, message, false);
	  outer.screen.hideProgress();
	}
	else if (response == null)
	{
	  MainActivity activity = (MainActivity)outer.screen.context;
	  String message = ((MainActivity)outer.screen
	    .context).getString(R.string.subscriptionproblem);
	  ((MainActivity)outer.screen.context).getString(R.string.oktest);
	  // This path uses the literal title "Subscription", not a string resource.
	  activity.showAlert("Subscription", message, false);
	  outer.screen.hideProgress();
	}
	else
	{
	  // The cached entry is cleared and the loading view refreshed before the match is posted.
	  EngineState.getInstance().cache.put("subscribedServicesPrepared", null);
	  outer.screen.loadingView.refresh();
	  
	  // Matching runs on the main thread because it shows a toast and notifies the adapter.
	  new Handler(Looper.getMainLooper()).post(new SubscribedNotifier(this));
	  outer.screen.hideProgress();
	}
  }
  SubscriptionResultCallback(SubscriptionCallback sc, SubscriptionResponse rsp)
  {
	  outer = sc;
	  response = rsp;
  }
}
