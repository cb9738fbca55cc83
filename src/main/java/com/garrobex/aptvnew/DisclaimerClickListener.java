/*
 * Profile screen button handler: it starts loading the disclaimer URL in PackageSettingsView's web
 * view, then makes the view visible.
 */
package com.garrobex.aptvnew;

import android.view.View;

import com.platfrom.utils.Common;

/**
 * Loads the disclaimer page into the profile screen's web view and shows it.
 */
final class DisclaimerClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    DisclaimerClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        this.host.profileWebView.loadUrl(Common.DISCLAIMER_URL);
        this.host.profileWebView.setVisibility(View.VISIBLE);
    }
}
