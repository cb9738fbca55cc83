/*
 * Callback for the PITEM_REF_NAME query that PackDetailsListener issues when the pack's service
 * list is empty. It changes no state and shows nothing.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.ListResultListener;

import java.util.List;

final class PackDetailsEmptyListener implements ListResultListener {
	final PackDetailsListener parent;

	PackDetailsEmptyListener(final PackDetailsListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onResult(List servicetypenames) {
		if (servicetypenames != null) {
			servicetypenames.size();
		}
	}
}
