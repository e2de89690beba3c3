/*
 * Timer task run 1.5 s after a failed type-1 deletion; it only dismisses the activity's loading
 * indicator.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class DeleteRetryTwo extends TimerTask {
	final DeleteApplianceTask task;

	DeleteRetryTwo(DeleteApplianceTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.dismissLoading();
	}
}
