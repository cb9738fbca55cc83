/*
 * Serves both steps of loading the home list. As a FetchListener it records whether the fetch
 * status was anything other than 200 and asks ServiceView to query its store. As a
 * ServiceListListener it receives that query's services.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.FetchListener;
import com.apalya.android.engine.listener.ServiceListListener;

import java.util.List;

/**
 * Loads the home list: once the catalogue fetch is done (even when it failed, the stored services
 * are listed), then hands the services to the view.
 */
final class ServiceListLoader implements FetchListener, ServiceListListener {
	final ServiceView owner;

	ServiceListLoader(ServiceView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFetched(int status) {
		owner.fetchFailed = status != 200;
		owner.refresh();
	}

	@Override
	public final void onServicesReceived(List list) {
		owner.showServices(list);
	}
}
