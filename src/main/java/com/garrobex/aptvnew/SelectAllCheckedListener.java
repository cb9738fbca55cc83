/*
 * Handles the "all filters" checkbox. It records its own state under its label and then sets every
 * box in the host's selectedPackages to the same state.
 */
package com.garrobex.aptvnew;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.platfrom.utils.Common;

import java.util.List;

final class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBoxListCallback parent;

    SelectAllCheckedListener(CheckBoxListCallback callback) {
        this.parent = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton != null) {
            Common.setFilterSelected((String) compoundButton.getText(), isChecked);
        }
        // Each box's own listener fires only when setChecked actually changes its state, and that
        // listener writes the filter's selection.
        for (CheckBox checkBox : (List<CheckBox>) this.parent.host.selectedPackages) {
            checkBox.setChecked(isChecked);
        }
    }
}
