/*
 * Closes a dialog and hides the owning view's progress indicator, in that order.
 */
package com.garrobex.aptvnew;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ServiceView owner;
    final Dialog dialog;

    DismissClickListener(ServiceView owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hideProgress();
        this.dialog.dismiss();
    }
}
