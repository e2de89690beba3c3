/*
 * Clears the activity's stored network-error dialog reference when a dialog button is pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final DehumidifierSettingActivity activity;

	DialogDismissListener(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.networkErrorDialog = null;
	}
}
