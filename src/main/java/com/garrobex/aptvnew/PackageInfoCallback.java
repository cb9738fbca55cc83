/*
 * Completes a pack selection in PackageSettingsView once the catalogue fetch ends, whatever the
 * fetch status. It checks that this pack is still the gallery's selection. It then fills in the
 * description, tags the more image with the pack and calls prepareContent.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.FetchListener;
import com.platfrom.data.PackageData;

import java.util.HashMap;

/**
 * Runs after the catalogue fetch that loadPackageInfo starts, and prepares the pack's purchase
 * options.
 */
final class PackageInfoCallback implements FetchListener {
    final PackageSettingsView host;
    final PackageData pack;
    final HashMap purchaseDataAvailable;

    PackageInfoCallback(PackageSettingsView host, PackageData pack, HashMap purchaseDataAvailable) {
        this.host = host;
        this.pack = pack;
        this.purchaseDataAvailable = purchaseDataAvailable;
    }

    @Override
    public final void onFetched(int status) {
        // The answer of a pack the user has moved on from is dropped.
        if (this.host.channelGallery.getSelectedItem() != this.pack) {
            return;
        }
        // A failed fetch still shows what the local store holds. The "more" image gets the pack.
        this.host.packageDescription.setText(this.pack.description);
        this.host.packageMoreImage.setTag(this.pack);
        this.host.prepareContent(this.pack);
    }
}
