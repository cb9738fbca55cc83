/*
 * A dialog button listener whose click handler is empty; it holds the AptvNew activity it was
 * created with.
 */
package com.garrobex.aptvnew;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
@Override
public final void onClick(DialogInterface dialog, int which)
{
  
}
DialogDismissListener(AptvNew aptvNew)
{
	activity = aptvNew;
}

final AptvNew activity;
}
