/*
 * Handles check/uncheck on the default-filter checkbox by writing its new state into the shared
 * filter selection, keyed by the box's label text; a null button is ignored.
 */
package com.garrobex.aptvnew;

import android.widget.CompoundButton;

import com.platfrom.utils.Common;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBoxListCallback parent;

    CheckedChangeListener(CheckBoxListCallback callback) {
        this.parent = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton != null) {
            Common.setFilterSelected((String) compoundButton.getText(), isChecked);
        }
    }
}
