/*
 * Completes a promo code request from PackageSettingsView. The progress shown during the request
 * is hidden first, then the reply or a fallback text is toasted for a long duration. The result
 * code is never examined.
 */
package com.garrobex.aptvnew;

import android.widget.Toast;

import com.apalya.android.engine.callback.RequestListener;

/**
 * Receives the promo code reply: hides the progress indicator and shows the reply message.
 */
final class PromoCodeResultCallback implements RequestListener {
    final PackageSettingsView host;

    PromoCodeResultCallback(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onResult(String message, int code) {
        this.host.hideProgress();
        // No message (the server was unreachable) shows the general failure text.
        if (message == null) {
            message = this.host.context.getString(R.string.RequestResponseMsg2);
        }
        Toast.makeText(this.host.context, message, Toast.LENGTH_LONG).show();
    }
}
