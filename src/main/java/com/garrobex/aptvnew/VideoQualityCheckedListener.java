/*
 * Saves the video quality choice through Common.setVideoQuality as the checked button's visible
 * label text, not its id. The saved value therefore follows the text the button shows.
 */
package com.garrobex.aptvnew;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.platfrom.utils.Common;

/**
 * Stores the checked video quality under its button's label, which Common.isVideoQualitySelected
 * reads back when the screen is built again.
 */
final class VideoQualityCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PackageSettingsView host;

    VideoQualityCheckedListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The lookup runs within the group, so only the group's own buttons can be found.
        RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
        // A cleared group (checkedId -1) finds no button and stores nothing.
        if (button != null) {
            Common.setVideoQuality(button.getText().toString());
        }
    }
}
