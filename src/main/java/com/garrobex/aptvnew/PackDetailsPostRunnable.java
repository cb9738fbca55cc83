/*
 * Runs on the main thread after the pack sections are built. It calls showPopup with the
 * headerView held by ServiceTypesListener and a null second argument.
 */
package com.garrobex.aptvnew;

final class PackDetailsPostRunnable implements Runnable {
	final PackDetailsListener parent;

	PackDetailsPostRunnable(final PackDetailsListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		this.parent.parent.movies.showPopup(this.parent.parent.headerView, null);
	}
}
