/*
 * The clicked genre string from the popup is compared, ignoring case, with each pack's genreName
 * through packageAdapter. The first index that matches becomes the channel gallery's selection,
 * and the popup is closed.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.AdapterView;

import com.platfrom.data.PackageData;

/**
 * Moves the gallery to the first pack of the genre clicked in the genre popup, then closes the
 * popup.
 */
final class GenreListItemClickListener implements AdapterView.OnItemClickListener {
    final PackageSettingsView host;

    GenreListItemClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The popup's items must be Strings for this cast.
        String genre = (String) adapterView.getItemAtPosition(position);
        // The gallery's own adapter is searched, so a filtered gallery moves within what it shows.
        // A genre it does not show leaves the gallery where it is.
        if (genre != null && this.host.packageAdapter != null) {
            for (int i = 0; i < this.host.packageAdapter.getCount(); i++) {
                PackageData pack = this.host.packageAdapter.getPackage(i);
                if (pack != null && genre.equalsIgnoreCase(pack.genreName)) {
                    this.host.channelGallery.setSelection(i);
                    break;
                }
            }
        }
        // The popup closes whether or not a pack matched.
        this.host.closePopup();
    }
}
