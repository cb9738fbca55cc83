/*
 * Reacts to a tap on the host's genre selector by giving the selector its highlighted background
 * and then opening the genre popup through the host.
 */
package com.garrobex.aptvnew;

import android.view.View;

final class CategorySelectClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    CategorySelectClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.genreSelector.setBackgroundResource(R.drawable.categorylist_selected_bg_image);
        PackageSettingsView.showGenrePopup(this.host);
    }
}
