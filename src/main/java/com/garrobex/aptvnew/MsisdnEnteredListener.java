/*
 * Handles OK on the number dialog. A number that is blank after trimming goes to
 * activity.noMsisdnAlert, and nothing is stored or sent. Any other number is committed to the
 * activity's preferences, copied to activity.otpMsisdn and then requested through OtpRequestTask.
 */
package com.garrobex.aptvnew;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * OK of the number dialog: keeps the number under APTV_OTP_USER_MSISDN and requests an OTP for it.
 * An empty number asks again.
 */
final class MsisdnEnteredListener implements DialogInterface.OnClickListener {
    final AptvNew activity;

    MsisdnEnteredListener(AptvNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String number = activity.msisdnInput.getText().toString().trim();
        if (number.length() == 0) {
            activity.noMsisdnAlert();
            return;
        }
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putString("APTV_OTP_USER_MSISDN", number);
        editor.commit();
        // This is set before the task starts because OtpRequestTask.doInBackground reads
        // activity.otpMsisdn instead of taking the number as a parameter.
        activity.otpMsisdn = number;
        new OtpRequestTask(activity).execute();
    }
}
