/*
 * Background step between a home list click and the terms handling. doInBackground queries the
 * PURCHASE_DATA rows whose PURCHASE_ITEM_REFERENCE_ID equals the service's packageId, asking for
 * the terms text, subscription type and purchase data id. onPostExecute passes the rows, on the UI
 * thread, to a new TermsResponseHandler.
 */
package com.garrobex.aptvnew;

import android.os.AsyncTask;

import com.platfrom.data.ServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the PURCHASE_DATA rows of the service's pack off the main thread and hands them to
 * TermsResponseHandler. The purchase data id of the last row (the one whose terms and type the
 * handler keeps) goes into the service data. A failed read hands on null.
 */
final class TermsRequestTask extends AsyncTask<Void, Void, List> {
	final ServiceView serviceView;
	final ServiceData userData;

	TermsRequestTask(ServiceView serviceView, ServiceData data) {
		this.serviceView = serviceView;
		this.userData = data;
	}

	@Override
	protected final List doInBackground(Void... params) {
		// A service with no pack skips the query and passes on an empty list. This differs from
		// the null passed on when the query throws.
		if (userData.packageId == null) {
			return new ArrayList();
		}
		try {
			List fields = new ArrayList();
			fields.add("TOU_TERMSOFUSETEXT");
			fields.add("SUBSCRIPTION_TYPE");
			fields.add("PURCHASEDATA_ID_NAME");
			List rows = serviceView.dataService.query("PURCHASE_DATA", "PURCHASE_ITEM_REFERENCE_ID", userData.packageId, fields);
			// For example, three rows set purchaseDataId from the row at index 2. No rows leave
			// purchaseDataId unchanged.
			if (!rows.isEmpty()) {
				userData.purchaseDataId = (String) ((HashMap) rows.get(rows.size() - 1)).get("PURCHASEDATA_ID_NAME");
			}
			return rows;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(List rows) {
		new TermsResponseHandler(this, userData).onTermsReceived(rows);
	}
}
