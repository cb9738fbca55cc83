/*
 * Holds the subscription response until ServiceRefresher reports completion, then decides the
 * outcome from the stored response. The outcomes match SubscriptionCallback, except that success
 * posts a SubscribedNotifier instead of a SubscriptionMatchRunnable. The screen, context and
 * pending item are reached through the outer SubscriptionCallback.
 */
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
  public final void onComplete(int result)
  {
	// Any status other than 200 shows the network-error alert.
	if ((response != null) && (response.statusCode != 200))
	{
	  MainActivity activity = (MainActivity)outer.screen.context;
	  String title = activity.getString(R.string.NetworkError);
	  String message = activity.getString(R.string.couldnotconnect);
	  activity.showAlert(title, message, false);
	  outer.screen.hideProgress();
	}
	else if (response == null)
	{
	  MainActivity activity = (MainActivity)outer.screen.context;
	  String message = activity.getString(R.string.subscriptionproblem);
	  activity.showAlert("Subscription", message, false);
	  outer.screen.hideProgress();
	}
	else
	{
	  // Clearing the cached entry and refreshing the loading view happen before the notifier is
	  // posted, and progress is hidden right after posting.
	  EngineState.getInstance().cache.put("subscribedServicesPrepared", null);
	  outer.screen.loadingView.refresh();
	  
	  new Handler(Looper.getMainLooper()).post(new SubscribedNotifier(this));
	  outer.screen.hideProgress();
	}
  }
  SubscriptionResultCallback(SubscriptionCallback outer, SubscriptionResponse response)
  {
	  this.outer = outer;
	  this.response = response;
  }
}
