/*
 * Background step of the OTP flow. doInBackground calls activity.requestOtp with the number stored
 * by the dialog listener. onPostExecute, on the UI thread, only branches on whether that call
 * returned anything.
 */
package com.garrobex.aptvnew;

import android.os.AsyncTask;

/**
 * Requests an OTP for activity.otpMsisdn off the UI thread, then shows the code dialog. No answer
 * shows the network error.
 */
final class OtpRequestTask extends AsyncTask {
    final AptvNew activity;

    OtpRequestTask(AptvNew activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return activity.requestOtp(activity.otpMsisdn);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result == null) {
            activity.showAlert(activity.getString(R.string.NetworkError), activity.getString(R.string.couldnotconnect));
        } else {
            activity.showOtpDialog();
        }
    }
}
