/*
 * First step of the pack details popup. It collects the distinct SERVICE_TYPE_ID values from the
 * result rows, then asks dataService for the pack's services. It passes those ids, together with
 * this listener's view and pack fields, on to PackDetailsListener.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.LinearLayout;

import com.apalya.android.engine.listener.ListResultListener;
import com.platfrom.data.PackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ServiceTypesListener implements ListResultListener {
	final MoviesView movies;
	final PackData programData;
	final LinearLayout container;
	final View headerView;
	ServiceTypesListener(final MoviesView movies, final PackData programData, final LinearLayout container, final View headerView) {
		this.movies = movies;
		this.programData = programData;
		this.container = container;
		this.headerView = headerView;
	}
	@Override
	public final void onResult(final List list) {
		// A null or empty result stops here, so no services query is made and no popup appears.
		if (!(list == null || list.size() == 0)) {
			List serviceTypeIds = new ArrayList();
			for (int count = 0; count < list.size(); count++) {
				boolean isExists = false;
				// Ids are compared case-insensitively and kept in first-seen order, so rows with
				// ids 1, 4, 1 give the list 1, 4.
				for (int counter = 0; counter < serviceTypeIds.size(); counter++) {
					if (((String) serviceTypeIds.get(counter))
							.equalsIgnoreCase((String) ((HashMap) list.get(count)).get("SERVICE_TYPE_ID"))) {
						isExists = true;
						break;
					}
				}
				if (!isExists) {
					serviceTypeIds.add(((HashMap) list.get(count)).get("SERVICE_TYPE_ID"));
				}
			}
			this.movies.dataService.getPackServices(this.programData.packId,
					new PackDetailsListener(this,serviceTypeIds));
		}
	}
}
