/*
 * Negative-button handler that tells the activity to run its pending view action with the flag
 * false.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class DehumidifierCancelListener implements DialogInterface.OnClickListener {
	
	final DehumidifierSettingActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dispatchViewAction(activity.pendingView, false);
	}

	DehumidifierCancelListener(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}
	
}
