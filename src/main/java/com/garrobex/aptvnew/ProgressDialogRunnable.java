/*
 * Builds the indeterminate "Processing" progress dialog on the UI thread for OtpSubmitTask and
 * stores it in the activity's progressDialog field, where the task later dismisses it.
 */
package com.garrobex.aptvnew;

import android.app.ProgressDialog;

final class ProgressDialogRunnable
        implements Runnable
{

    @Override
    public final void run()
    {
    	task.activity.progressDialog = ProgressDialog.show(task.activity, "", "Processing", true);
    }

    final OtpSubmitTask task;

    ProgressDialogRunnable(OtpSubmitTask task)
    {
    	this.task = task;
    }
}
