/*
 * Main-thread step posted by SubscriptionCallback after a successful response when no refresh was
 * needed. It logs the pending item id and each returned id, then looks for the pending item among
 * the response items. A null item list does nothing.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.widget.Toast;

import com.apalya.android.engine.data.response.SubscriptionItem;
import com.apalya.android.engine.data.response.SubscriptionResponse;

final class SubscriptionMatchRunnable implements Runnable
{
	final SubscriptionCallback outer;
	final SubscriptionResponse response;
	@Override
	public final void run()
	{
	    Log.e("SRT", "pitemidforactivityresult= " + outer.screen.pendingItemId);
	    // response is not null-checked here because SubscriptionCallback posts this only after it
	    // has ruled out a null response.
	    if (response.items != null) {
	      for (int s = 0; s < response.items.size(); s++)
	      {
	        Log.e("SRT", "responseItem= " + ((SubscriptionItem)response.items.get(s)).id);
	        // Ids are compared ignoring case. Each match toasts, refreshes the carousel if it
	        // exists and calls onPackSubscribed.
	        if (((SubscriptionItem)response.items.get(s)).id.equalsIgnoreCase(outer.screen.pendingItemId))
	        {
	          Log.e("SRT", "responseItem= " + outer.screen.pendingItemId + "  " + ((SubscriptionItem)response.items.get(s)).id);
	          Toast.makeText(outer.screen.context, outer.screen.context.getString(R.string.SuccesfullySubscribed), Toast.LENGTH_LONG).show();
	          if (outer.screen.carouselAdapter != null) {
	            outer.screen.carouselAdapter.notifyDataSetChanged();
	          }
	          ContentView.onPackSubscribed(outer.screen);
	        }
	      }
	    }
	}
	SubscriptionMatchRunnable(SubscriptionCallback outer, SubscriptionResponse response) {
		this.outer = outer;
		this.response = response;
	}
}
