/*
 * Passes the box's new checked state straight to PackageSettingsView.refreshSelection. No other
 * state is kept here.
 */
package com.garrobex.aptvnew;

import android.widget.CompoundButton;

/**
 * The "subscribed only" box: checked shows only subscribed packs, unchecked shows all of them.
 */
final class SubscribedFilterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PackageSettingsView host;

    SubscribedFilterCheckedListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.host.refreshSelection(checked);
    }
}
