/*
 * Handles cancellation of one of the activity's dialogs. Unless bucketDismissed is set, it returns
 * result code 55 with the alias extra and closes the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.content.Intent;

class CancelResultListener implements DialogInterface.OnCancelListener {

	final DehumidifierSettingActivity activity;

	@Override
	public void onCancel(DialogInterface arg0) {
		if(!activity.bucketDismissed) {
			Intent intent = new Intent();
			intent.putExtra("alias", activity.nikeName);
			activity.setResult(55, intent);
			activity.finish();
		}
		// Reset on every cancel, so a set bucketDismissed flag suppresses exactly one
		// cancel-triggered finish.
		activity.bucketDismissed = false;
	}

	CancelResultListener(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}
	
}
