/*
 * Bridges the gallery's selection events to PackageSettingsView.selectItem, which works from the
 * selected item's view alone. A cleared selection does nothing, so the details last shown stay on
 * screen.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the details of the gallery item that becomes selected.
 */
final class PackageItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PackageSettingsView host;

    PackageItemSelectedListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A selection without an item view has nothing to show.
        if (view != null) {
            PackageSettingsView.selectItem(this.host, view);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
