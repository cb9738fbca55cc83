/*
 * Handles the confirm button of a playback dialog. It closes the dialog, shows progress, and
 * starts playback of the stored service data. When the approach resource is "wifi" and the
 * connection type is 2, it first switches network, and ConfirmWifiCallback starts playback once
 * the switch completes.
 */
package com.garrobex.aptvnew;

import android.app.Dialog;
import android.view.View;

import com.platfrom.data.ServiceData;
import com.platfrom.utils.Common;
import com.platfrom.utils.NetworkSwitcher;

final class ConfirmClickListener implements View.OnClickListener {
    final ServiceView owner;
    final Dialog dialog;
    final ServiceData userData;

    ConfirmClickListener(ServiceView owner, Dialog dialog, ServiceData data) {
        this.owner = owner;
        this.dialog = dialog;
        this.userData = data;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The dialog is dismissed before progress is shown, so the two do not overlap on
            // screen.
            this.dialog.dismiss();
            this.owner.showProgress();
            if (this.owner.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                if (Common.getConnectionType(this.owner.context) == 2) {
                    // Playback continues inside the callback, so control returns here right after
                    // the switch is requested.
                    new NetworkSwitcher(this.owner.context).switchNetwork(new ConfirmWifiCallback(this));
                } else {
                    this.owner.startPlayback(this.userData, false);
                }
            } else {
                this.owner.startPlayback(this.userData, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
