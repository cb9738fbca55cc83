/*
 * Closes the host's popup when tapped; it is used as the "OK" action for packs that are already
 * subscribed.
 */
package com.garrobex.aptvnew;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    RetryClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.closePopup();
    }
}
