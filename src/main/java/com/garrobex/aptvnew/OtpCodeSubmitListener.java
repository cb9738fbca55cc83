/*
 * Copies the trimmed text of otpCodeInput into activity.otpCode, which OtpSubmitTask reads, and
 * then starts that task. An empty code is not checked here and is submitted as it is.
 */
package com.garrobex.aptvnew;

import android.view.View;

/**
 * Submit button of otpDialog: takes the entered code and runs OtpSubmitTask.
 */
final class OtpCodeSubmitListener implements View.OnClickListener {
    final AptvNew activity;

    OtpCodeSubmitListener(AptvNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.otpCode = activity.otpCodeInput.getText().toString().trim();
        new OtpSubmitTask(activity).execute();
    }
}
