/*
 * Hides the smart-box home loading indicator when the timer fires, on the Timer's thread.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class SmartBoxRefreshTimerTask extends TimerTask {
	
	public void run() {
		activity.dismissLoading();
	}

	SmartBoxRefreshTimerTask(SmartBoxHomeActivity activity) {
		this.activity = activity;
	}

	final SmartBoxHomeActivity activity;
}
