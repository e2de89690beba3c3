/*
 * Dialog click handler that leaves expert mode on any button: it clears the activity's expertMode
 * flag, unchecks assist, then reapplies the mode stored in pendingButton.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class AirconSettingDialogListener implements DialogInterface.OnClickListener
{
	final AirconSettingActivity activity;
	
	AirconSettingDialogListener(AirconSettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.expertMode = false;
		activity.setAssistChecked(false);
		activity.changeMode(activity.pendingButton, true);
    }
}
