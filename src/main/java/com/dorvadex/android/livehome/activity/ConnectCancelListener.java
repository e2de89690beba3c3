/*
 * Reacts to the loading dialog being cancelled, according to the current binding step. On step 1
 * it sets paused and hides the dialog. On step 2 it hides the dialog, queues messages 37 and then
 * 36 to the activity handler, and resets startTime to now. Other steps ignore the cancel.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.util.Log;

class ConnectCancelListener implements DialogInterface.OnCancelListener {

	final BindingActivity activity;
	
	ConnectCancelListener(final BindingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		Log.v("BindingActivity", "onCancel !");
		if (1 == activity.step) {
			activity.paused = true;
			activity.hideLoading();
		} else if (2 == activity.step) {

			activity.hideLoading();

			activity.handler
					.sendEmptyMessage(37);
			activity.handler
					.sendEmptyMessage(36);
			activity.startTime = System.currentTimeMillis();
		}
	}

}
