/*
 * Timer task run 1.5 s after a type-1 unbind finds no connected appliance; it only dismisses the
 * loading indicator.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class UnbindRetryTwo extends TimerTask {
	final UnbindApplianceTask task;

	UnbindRetryTwo(UnbindApplianceTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.dismissLoading();
	}
}
