/*
 * Turns a tap on the notification check box into a PushRegistrar request and records its reply.
 * The box's state after the tap picks the request type. The same object is passed as the request's
 * listener, so onResult later receives the reply text. The reply is written to the private
 * preferences named after the package, under the key given by the
 * SettingScreenNotificationSelection string, and is then toasted.
 */
package com.garrobex.aptvnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.apalya.android.engine.callback.RequestListener;
import com.garrobex.aptvnew.push.PushRegistrar;

/**
 * The notification box: checked registers with the push server and unchecked deregisters. The
 * reply message is stored under the notification key and shown.
 */
final class NotificationBoxClickListener implements View.OnClickListener, RequestListener {
    final PackageSettingsView host;
    final CheckBox checkBox;

    NotificationBoxClickListener(PackageSettingsView host, CheckBox box) {
        this.host = host;
        this.checkBox = box;
    }

    @Override
    public final void onClick(View view) {
        // Request type 1 registers and 2 deregisters. Both are manual requests.
        if (this.checkBox.isChecked()) {
            new PushRegistrar(this.host.context).sendNotification(1, true, this);
        } else {
            new PushRegistrar(this.host.context).sendNotification(2, true, this);
        }
    }

    @Override
    public final void onResult(String message, int code) {
        // showContent checks the box again only when the stored message is the registration
        // success text.
        SharedPreferences.Editor edit = this.host.context.getSharedPreferences(this.host.context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putString(this.host.context.getString(R.string.SettingScreenNotificationSelection), message);
        edit.commit();
        Toast.makeText(this.host.context, message, Toast.LENGTH_LONG).show();
    }
}
