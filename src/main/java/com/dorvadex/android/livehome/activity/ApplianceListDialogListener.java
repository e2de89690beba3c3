/*
 * Dialog click handler that clears the activity's tipDialog reference on any button, so the
 * activity no longer holds the closed dialog.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class ApplianceListDialogListener implements DialogInterface.OnClickListener
{
	final ApplianceListActivity activity;
	
	ApplianceListDialogListener(ApplianceListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.tipDialog = null;
    }
}
