/*
 * Positive-button handler that leaves expert mode, starts the refresh thread with false, and then
 * runs the pending view action with the flag true.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class DehumidifierConfirmListener implements DialogInterface.OnClickListener {

	final DehumidifierSettingActivity activity;

	DehumidifierConfirmListener(DehumidifierSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Cleared before the dispatch below, so the view action already sees expert mode off.
		activity.expertMode = false;
		activity.startRefreshThread(false);
		activity.dispatchViewAction(activity.pendingView, true);
	}
}
