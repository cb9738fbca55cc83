/*
 * Main-thread step posted by SubscriptionResultCallback after a refreshed subscription response
 * succeeds. It reaches the screen through that callback's outer SubscriptionCallback and looks for
 * screen.pendingItemId among the returned items. A null item list does nothing.
 */
package com.garrobex.aptvnew;

import android.widget.Toast;

import com.apalya.android.engine.data.response.SubscriptionItem;

final class SubscribedNotifier implements Runnable
{
  final SubscriptionResultCallback callback;
@Override
  public final void run()
  {
    // A null pendingItemId matches nothing, because equalsIgnoreCase returns false for a null
    // argument.
    if (callback.response.items != null) {
      for (int s = 0; s < callback.response.items.size(); s++) {
        // Case-insensitive comparison. Every matching item, not just the first, toasts, notifies
        // the adapter and calls onPackSubscribed.
        if (((SubscriptionItem) callback.response.items.get(s)).id.equalsIgnoreCase(callback.outer.screen.pendingItemId))
        {
          Toast.makeText(callback.outer.screen.context, callback.outer.screen.context.getString(R.string.SuccesfullySubscribed), Toast.LENGTH_LONG).show();
          if (callback.outer.screen.carouselAdapter != null) {
            callback.outer.screen.carouselAdapter.notifyDataSetChanged();
          }
          ContentView.onPackSubscribed(callback.outer.screen);
        }
      }
    }
  }
SubscribedNotifier(SubscriptionResultCallback callback)
{
	this.callback = callback;
}
}
