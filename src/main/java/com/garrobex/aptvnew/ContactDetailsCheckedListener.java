/*
 * Radio group listener on the profile screen. It copies the checked option's tag into the contact
 * details text inside PackageSettingsView's contactDetailsLayout.
 */
package com.garrobex.aptvnew;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Shows the contact details of the checked option. Each option carries its details text as its
 * tag.
 */
final class ContactDetailsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PackageSettingsView host;

    ContactDetailsCheckedListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
        // Looked up on every change. If the layout has no such text view, nothing is updated.
        TextView details = (TextView) this.host.contactDetailsLayout.findViewById(R.id.contactdetailstext);
        if (details != null) {
            // A cleared group (checkedId -1) empties the details text.
            if (button != null && button.getTag() != null) {
                // toString lets a tag of any type be shown.
                details.setText(button.getTag().toString());
            } else {
                details.setText("");
            }
        }
    }
}
