/*
 * Passes the clicked row's position to ServiceView.openService. The position matches an index of
 * ServiceView.services because the adapter rows are built in that order.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a service of the home list.
 */
final class ServiceItemClickListener implements AdapterView.OnItemClickListener {
	final ServiceView owner;

	ServiceItemClickListener(ServiceView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.openService(position);
	}
}
