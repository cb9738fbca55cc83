/*
 * Saves the "clear selection" setting when its button is tapped. A checked box stores "1" in the
 * app's private preferences file under the SettingScreenClearMsisdnSelection key and shows a long
 * toast asking for a restart. An unchecked box stores null under the same key.
 */
package com.garrobex.aptvnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.apalya.android.engine.model.state.EngineState;

final class ClearSelectionClickListener implements View.OnClickListener {
    final PackageSettingsView host;
    final CheckBox checkBox;

    ClearSelectionClickListener(PackageSettingsView host, CheckBox box) {
        this.host = host;
        this.checkBox = box;
    }

    @Override
    public final void onClick(View view) {
        // The value stays null unless the box is checked, so unchecking writes null rather than
        // "0".
        String value = null;
        if (this.checkBox.isChecked()) {
            value = "1";
            Toast.makeText(this.host.context, this.host.context.getString(R.string.Restartapp), Toast.LENGTH_LONG).show();
            if (EngineState.getInstance().debugEnabled) {
                Log.e("SettingsView", "ischecked = " + value);
            }
        }
        SharedPreferences.Editor edit = this.host.context.getSharedPreferences(this.host.context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putString(this.host.context.getString(R.string.SettingScreenClearMsisdnSelection), value);
        // commit() writes synchronously on the calling thread before the click handler returns.
        edit.commit();
    }
}
